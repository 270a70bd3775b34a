package app.core

class AccountLoader(
    private val holder: PairedPlaybackController
) {
    // The pairing state of this device's account: paired and its uid.
    suspend fun run() = holder.pairingManager.enroll()
}
