/*
 * Runs AccountPairingCleanup for the given session, repository and user inside the calling
 * coroutine, with a time limit.
 */
package app.core

import com.google.firebase.auth.FirebaseUser
import app.core.PairingStore2 as JsonRepository
import kotlinx.coroutines.withTimeout

class LoginTimeoutTask(
    private val session: DevicePairingManager,
    private val repository: JsonRepository,
    private val startTime: Long,
    private val pairingCode: String,
    private val deviceName: String,
    private val sessionToken: String,
    private val user: FirebaseUser
) {
    suspend fun run() {
        // After 25 seconds the cleanup is cancelled and a TimeoutCancellationException is thrown
        // to the caller.
        withTimeout(25_000L) {
            val cleanup = AccountPairingCleanup(
                session,
                repository,
                startTime,
                pairingCode,
                deviceName,
                sessionToken,
                user,
            )
            cleanup.run(this)
        }
    }
}
