/*
 * Refreshes the Firebase user through the manager's request queue and waits for that task to
 * finish. It then requires the signed-in uid to equal the binding's receiverId. Only after that
 * does it run a PairingTask for the recovery operation inside the store's verified journal.
 */
package app.core

import com.google.firebase.auth.FirebaseUser

class SessionRefresh(
    private val service: DevicePairingManager,
    private val expected: PairingCapsuleBinding,
    private val callback: PairingStore2,
    private val target: SplitRecoveryOperation,
    private val user: FirebaseUser,
    private val request: SplitRecoveryProof,
    private val helper: PairingPayload,
    private val refreshToken: String,
    private val sessionId: String,
    private val listener: SplitCommitState,
    private val sink: SplitRecoveryPrepared
) {
    suspend operator fun invoke() {
        DevicePairingManager.awaitTask(service.requestQueue.launchTracked(UpdateUserTask(service, user, 1)))
        // If there is no current user or the uid differs, check throws and the journal work never
        // starts.
        check(service.getFirebaseAuth().currentUser?.uid == expected.receiverId)

        callback.runWithVerifiedJournal(
            target,
            PairingTask(
                expected,
                request,
                target,
                service,
                helper,
                refreshToken,
                sessionId,
                listener,
                callback,
                sink
            )
        )
    }
}
