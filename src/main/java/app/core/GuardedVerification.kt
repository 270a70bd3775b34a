/*
 * Under two nested locks, saves a recovery operation, checks the pairing binding against the
 * current pairing state and stored credentials, and returns a commit state built from those
 * credentials; any failed check throws IllegalStateException.
 */
package app.core

import kotlinx.coroutines.sync.withLock

/**
 * Holding both pairing locks, saves the target, checks the binding against the
 * current pairing state and builds the commit state from the stored credentials.
 */
class GuardedVerification(
    private val manager: DevicePairingManager,
    private val repo: PairingStore2,
    private val target: SplitRecoveryOperation,
    private val binding: PairingCapsuleBinding,
) {

    suspend fun run(): SplitCommitState {
        // Locks are taken session first, then pairing; code elsewhere taking both in the other
        // order could deadlock.
        return manager.sessionMutex.withLock {
            manager.pairingMutex.withLock {
                // The target is saved before any check, so it stays saved when a check below
                // throws.
                repo.saveOperationAsync(target)

                val context = manager.context
                check(
                    !RestoreStore.hasPendingRestore(context) &&
                        RestoreStore.readPendingSession(context) == null
                )

                val user = manager.getPairingUser()
                // A missing pairing user passes; a present one must be the binding's receiver.
                if (user != null && user.uid != binding.receiverId) {
                    throw IllegalStateException("Check failed.")
                }

                if (binding.role == "source") {
                    // A source binding needs an unlinked manager; any other role passes when
                    // unlinked, or when linked needs a matching code id and hash and a link that
                    // is not revoked.
                    check(!manager.isLinked())
                } else {
                    if (manager.isLinked()) {
                        val link = manager.linkInfo
                        checkNotNull(link)
                        val code = link.code
                        check(code.id == binding.sourceId)
                        check(code.hash == binding.signature)
                        check(link.state != "revoked")
                    }
                }

                val credentials = PairingCredentialStore.loadPairingBinding(context)

                if (binding.role == "receiver" && credentials.valid) {
                    val capsule = credentials.pairing as RedactedConfig?
                    check(capsule?.splitToken == PairingCredentialStore.encodePairing(binding))
                }

                SplitCommitState(SplitRecoveryPrepared(target, binding, manager.hashState(credentials)), credentials)
            }
        }
    }
}
