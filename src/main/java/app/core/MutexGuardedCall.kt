/*
 * Runs repository.createSession while holding repository.sessionMutex, so concurrent callers
 * create sessions one at a time.
 */
package app.core

import kotlinx.coroutines.sync.withLock

internal class MutexGuardedCall(private val repository: DevicePairingManager) {
    suspend operator fun invoke(): Invitation =
        repository.sessionMutex.withLock {
            repository.createSession()
        }
}
