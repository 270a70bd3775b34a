/*
 * Signs in to Firebase using the pairing payload's deviceId as the email and its code as the
 * password, registers the pending task with the tracker, then suspends until that task completes
 * through a ResponseCallback.
 */
package app.core

import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.suspendCancellableCoroutine

internal class EmailSignInContinuation(
    private val repository: DevicePairingSync,
    private val sessionTracker: RetryGuard,
    private val auth: FirebaseAuth,
    private val credentials: PairingPayload,
) {

    suspend fun run(): Any? {
        val authTask = auth.signInWithEmailAndPassword(credentials.deviceId, credentials.code)
        sessionTracker.register(authTask)
        return suspendCancellableCoroutine<Any?> { continuation ->
            authTask.addOnCompleteListener(
                DevicePairingSync.cache,
                ResponseCallback(continuation, 10)
            )
        }
    }
}
