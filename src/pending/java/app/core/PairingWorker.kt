/*
 * Finishes device pairing for a split recovery session while holding both of the manager's
 * mutexes. It verifies the prepared operation's proof and checks the signed-in user against the
 * binding and the account. It then hashes the credential, registers a recovery step with the
 * tracker, and runs a finalize task that cancellation cannot stop. The companion object adds a
 * pre-submit check and a JSON form of a binding.
 */
package app.core

import com.google.firebase.auth.FirebaseUser

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

import org.json.JSONObject

class PairingWorker(
    private val manager: DevicePairingManager,
    private val session: SplitRecoverySession,
    private val proof: SplitRecoveryProof,
    private val account: PairingAccount,
    private val user: FirebaseUser,
    private val tracker: RecoveryOperationTracker,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Locks are always taken sessionMutex first, then pairingMutex; any other code taking both
        // must keep this order.
        manager.sessionMutex.withLock {
            manager.pairingMutex.withLock {
                val prepared = session.prepared
                val operation = prepared.operation
                val binding = prepared.binding
                proof.verify(operation, binding)

                val receiverId = binding.receiverId
                // Uses reference identity, so the account must hold this exact binding object, not
                // an equal copy; the user must also be non-anonymous, carry the binding's receiver
                // id and have the account's email.
                if (account.binding !== binding || user.uid != receiverId || user.isAnonymous ||
                    user.email != account.email
                ) {
                    throw IllegalStateException("Check failed.")
                }

                // A different account must not be signed in already.
                val currentUid = manager.getPairingUser()?.uid
                // Having no pairing user at all passes.
                if (currentUid != null && currentUid != receiverId) {
                    throw IllegalStateException("Check failed.")
                }

                val digestHelper = AppHelper.digestHelper
                val credentialHash = digestHelper.digest(account.credential)
                // Only the receiver role gets a pair hash, built from source id, signature and
                // pair secret; checkNotNull throws IllegalStateException if the secret is null,
                // and other roles pass null.
                val pairHash = if (binding.role == "receiver") {
                    val sourceId = binding.sourceId
                    val signature = binding.signature
                    val pairSecret = checkNotNull(account.pairSecret)
                    digestHelper.digest("mooda-pair:v1:$sourceId:$signature:$pairSecret")
                } else {
                    null
                }

                // Registration comes before finalizing and still inside both locks, so the tracker
                // knows the operation while the finalize task runs.
                tracker.register(
                    operation,
                    RecoveryStepAction(tracker, operation, manager, prepared, proof, binding, 0)
                )

                // NonCancellable lets the finalize task finish even if the caller is cancelled;
                // both locks stay held until it returns.
                withContext(
                    NonCancellable,
                    PairingFinalizeTask(
                        manager, binding, tracker, operation, user, proof, account,
                        credentialHash, pairHash, session, prepared, null
                    )
                )
            }
        }
    }

    companion object {
        /**
         * Throws IllegalStateException unless the stored pairing state hashes to the prepared
         * recovery code and no restore session or pending restore exists; the proof is verified
         * only after both checks pass.
         */
        @JvmStatic
        fun verifyAndSubmit(
            manager: DevicePairingManager,
            prepared: SplitRecoveryPrepared,
            proof: SplitRecoveryProof,
            operation: SplitRecoveryOperation,
            binding: PairingCapsuleBinding,
        ) {
            if (manager.hashState(PairingCredentialStore.readPairingState(manager.context)) != prepared.recoveryCode) {
                throw IllegalStateException("Check failed.")
            }

            val context = manager.context
            if (RestoreStore.readPendingSession(context) != null || RestoreStore.hasPendingRestore(context)
            ) {
                throw IllegalStateException("Check failed.")
            }

            proof.verify(operation, binding)
        }

        /**
         * Keys differ from property names, e.g. receiverId is written as namedUid, targetId as
         * receiverUid and signature as sessionId.
         */
        @JvmStatic
        fun pairToJson(km: PairingCapsuleBinding): JSONObject =
            JSONObject()
                .put("pairId", km.pairingId)
                .put("role", km.role)
                .put("defaultUid", km.senderId)
                .put("namedUid", km.receiverId)
                .put("issuerUid", km.sourceId)
                .put("receiverUid", km.targetId)
                .put("sessionId", km.signature)
                .put("capsuleRevision", km.sequenceNumber)
    }
}
