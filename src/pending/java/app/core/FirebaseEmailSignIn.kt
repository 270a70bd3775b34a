/*
 * Signs in to Firebase using the payload's deviceId as the email and its sessionId as the
 * password, then suspends until the task's completion listener resumes the caller.
 */
package app.core

import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.suspendCancellableCoroutine

class FirebaseEmailSignIn(private val owner: SplitRecoveryManager, private val taskHandler: RetryGuard, private val auth: FirebaseAuth, private val credentials: PairingPayload) {
    
    suspend fun signIn(): Any? {
        val task: Task<*> = auth.signInWithEmailAndPassword(credentials.deviceId, credentials.sessionId)
        // The task goes to the guard before the listener is attached and the coroutine suspends.
        taskHandler.watch(task)
        return suspendCancellableCoroutine<Any?> { cont ->
            task.addOnCompleteListener(ListenerExecutors.shared, ResponseCallback(cont, 5))
        }
    }
}
