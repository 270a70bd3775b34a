/*
 * Runs a SessionRefresh block under a time limit. The captured pairing, recovery, user and commit
 * state are handed to it in the same order they arrive in the constructor.
 */
package app.core

import com.google.firebase.auth.FirebaseUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

class TimedProfileCheck(
    private val pairingManager: DevicePairingManager,
    private val capsuleBinding: PairingCapsuleBinding,
    private val pairingStore: PairingStore2,
    private val recoveryOperation: SplitRecoveryOperation,
    private val user: FirebaseUser,
    private val recoveryProof: SplitRecoveryProof,
    private val payload: PairingPayload,
    private val firstString: String,
    private val secondString: String,
    private val commitState: SplitCommitState,
    private val recoveryPrepared: SplitRecoveryPrepared
) : suspend (CoroutineScope) -> Unit {
    /**
     * When the limit passes, withTimeout cancels the refresh and throws
     * TimeoutCancellationException to the caller, so any work the refresh has not finished is
     * dropped.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The whole session refresh is abandoned after 25 seconds.
        withTimeout(
            25000L,
            SessionRefresh(
                pairingManager, capsuleBinding, pairingStore, recoveryOperation, user, recoveryProof,
                payload, firstString, secondString, commitState, recoveryPrepared, null
            )
        )
    }
}
