package app.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

@Suppress("RedundantSuspendModifier")
suspend fun DevicePairingDialog.TimeoutRefreshContinuation(request: Invitation) {
        try {
            try {
                val r = repository
                withTimeout(20_000L) {
                    MutexGuardedRunner(r, request).invoke(this)
                }
                finishPairing()
            } catch (e: Exception) {
                // Outside cancellation is rethrown, but a timeout after 20 seconds is handled as
                // an ordinary pairing error.
                if (e is CancellationException && e !is TimeoutCancellationException) throw e
                val fbEx = e as? PairingException
                if (fbEx?.device == AuthError.LIMIT_REACHED) {
                    updateLimit(1)
                }
                onPairingError(e)
            }
        } finally {
            // Runs after success, failure or cancellation, so the approve button is always
            // re-enabled.
            restoring = false
            approveButton.isEnabled = true
        }
}
