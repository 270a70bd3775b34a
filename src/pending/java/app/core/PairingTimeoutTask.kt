package app.core

import kotlinx.coroutines.withTimeout

/**
 * Runs [PairingVerifier] with a 90 second timeout and returns its result.
 */
class PairingTimeoutTask(
    private val pairId: String,
    private val step: suspend () -> Any?,
    private val tracker: PairingVerifier2,
    private val role: String
) {
    suspend fun run(): Any? {
        // On expiry the verifier is cancelled, and TimeoutCancellationException reaches the
        // caller.
        return withTimeout(90_000L) {
            PairingVerifier(pairId, step, tracker, role).run(this)
        }
    }
}
