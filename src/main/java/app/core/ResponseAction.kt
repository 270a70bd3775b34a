package app.core

/** What one poll of a waiting source restore found (PairingRestoreAction). */
sealed class ResponseAction {
    /** The restore is committed: the device is the source's again. */
    object Done : ResponseAction()

    /** Not approved yet: the code to keep showing. */
    class Convert(@JvmField val payload: ChallengePayload) : ResponseAction()
}
