/*
 * Registers the device through a coordinator and returns STALE whenever isStillCurrent is false. A
 * forced retry only acknowledges; otherwise pending state is saved first, then check runs with a
 * 7-second timeout on each attempt.
 */
package app.core

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException

suspend fun registerDeviceRetry(
    coordinator: RegistrationCoordinator,
    forceRetry: Boolean,
    refreshSession: Boolean
): SyncStatus {
    if (!coordinator.isStillCurrent()) return SyncStatus.STALE
    if (forceRetry) {
        coordinator.acknowledge()
        return if (coordinator.isStillCurrent()) SyncStatus.SUCCESS else SyncStatus.STALE
    }
    coordinator.persistPending()
    if (!coordinator.isStillCurrent()) return SyncStatus.STALE

    var shouldRefreshSession = refreshSession
    // Up to four attempts; after each of the first three failures wait 1.5 s longer than before.
    repeat(4) { attempt ->
        if (!coordinator.isStillCurrent()) return SyncStatus.STALE
        // TimeoutCancellationException is a CancellationException, so it must be caught before the
        // rethrow below. After a timeout or any other failure, every later attempt refreshes the
        // session.
        try {
            withTimeout(7_000L) { coordinator.check(shouldRefreshSession) }
            if (!coordinator.isStillCurrent()) return SyncStatus.STALE
            coordinator.acknowledge()
            return SyncStatus.SUCCESS
        } catch (timeout: TimeoutCancellationException) {
            shouldRefreshSession = true
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (denied: SecurityException) {
            return SyncStatus.DENIED
        } catch (failure: Exception) {
            shouldRefreshSession = true
        }
        // The waits are 1.5 s, 3 s and 4.5 s.
        if (attempt < 3) delay((attempt + 1) * 1_500L)
    }
    return SyncStatus.RETRY_LATER
}
