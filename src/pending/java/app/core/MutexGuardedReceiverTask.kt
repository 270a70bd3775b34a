package app.core

import kotlinx.coroutines.sync.withLock

private object MutexGuardedReceiverTask {

    suspend fun run(dm: DevicePairingManager, savedInformations: SplitCommitState, dispatch: PairingStore2) {
        // Session lock is always taken before pairing lock here; keep that order wherever both are
        // held, or two tasks can deadlock.
        return dm.sessionMutex.withLock {
            dm.pairingMutex.withLock {
                // Act only for a receiver capsule whose stored record still matches it
                val capsule = savedInformations.pairingKey.capsule
                if (capsule.role != "receiver") return@withLock

                val record = savedInformations.bindingState.pairing as RedactedConfig? ?: return@withLock
                if (record.splitToken != PairingCredentialStore.encodePairing(capsule)) return@withLock

                dispatch.dispatch(
                    savedInformations.pairingKey.key,
                    FetchPendingCommands(dm, record, capsule, 1)
                )
            }
        }
    }
}
