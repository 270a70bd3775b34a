package app.core

/** A source restore challenge as its QR code carries it (RestoreStore.parseChallenge). */
class RestoreChallenge(
    @JvmField val requestId: String,
    @JvmField val challenge: String,
    @JvmField val nonce: String,
    @JvmField val publicKeySha256: String,
    @JvmField val expiresAt: Long,
) {
    override fun toString(): String = "RestoreChallenge(<redacted>)"
}

/**
 * The code a device waiting for a source restore shows: [qr] for its QR code, [verificationCode]
 * (the request's and key's first hex digits) to compare by eye, and when it expires.
 */
class ChallengePayload(@JvmField val qr: String, @JvmField val verificationCode: String, @JvmField val expiresAt: Long) {
    override fun toString(): String = "ChallengePayload(<redacted>)"
}
