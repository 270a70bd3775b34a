package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

/** Finishes linking [operation] while holding the store's session mutex. */
internal class MutexGuardedRunner(
    private val store: DevicePairingManager,
    private val operation: Invitation,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // finishLinking runs only while sessionMutex is held, so it never overlaps other holders
        // of that mutex.
        store.sessionMutex.withLock {
            store.finishLinking(operation)
        }
    }
}
