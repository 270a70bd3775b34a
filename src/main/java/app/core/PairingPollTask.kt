/*
 * Runs the enrollment repair once, then retries pending sessions on every call. Failures and a
 * 20-second repair timeout are swallowed, but cancellation propagates.
 */
package app.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal suspend fun DevicePairingManager.pollPairing() {
    if (started.compareAndSet(false, true)) {
        try {
            withTimeout(20000L) { repairEnrollment() }
        } catch (e: TimeoutCancellationException) {
            // A slow repair is ignored.
        } catch (e: CancellationException) {
            // TimeoutCancellationException is itself a CancellationException, so its catch must
            // come first; any other cancellation is rethrown.
            throw e
        } catch (e: Exception) {
            // Repair failures are ignored.
        }
    }

    try {
        sessionRepository.retryPending()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Retry failures are ignored.
    }
}
