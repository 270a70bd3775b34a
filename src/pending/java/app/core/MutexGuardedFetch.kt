package app.core

import android.util.Log
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeout

private suspend fun SplitRecoveryManager.MutexGuardedFetch(
    initialDelayMs: PairingPayload, maxDelayMs: PairingCapsuleBinding, jitterFactor: EnrollmentContext, maxRetries: Long, cooldownMs: Boolean
): RoleStoreResult {
    val maxAttempts = 1
    // The mutex serializes these fetches, and the whole attempt, including the reset path, must
    // finish within 300 seconds.
    return mutex.withLock {
        withTimeout(300000L) {
            for (attempt in 1..maxAttempts) {
                try {
                    exportBundle(initialDelayMs, maxDelayMs, jitterFactor, maxRetries)
                    clearConsumedState()
                    return@withTimeout RoleStoreResult.Success(cooldownMs)
                } catch (e: PairingPayloadException) {
                    // A SplitRecoveryException of type 5 gets one PairingAuthService call, and any
                    // failure from that call is returned as is.
                    if (e is SplitRecoveryException && e.type == 5) {
                        try {
                            PairingAuthService(initialDelayMs, maxDelayMs, jitterFactor, maxRetries)
                            clearConsumedState()
                            return@withTimeout RoleStoreResult.Success(cooldownMs)
                        } catch (reset: PairingPayloadException) {
                            Log.e(TAG, ERROR_CANCELLATION)
                            return@withTimeout RoleStoreResult.Failure(reset.type, reset.message)
                        }
                    }
                    // Type 1 errors return at once, without calling clearConsumedState.
                    if (e.type == 1) return@withTimeout RoleStoreResult.Failure(e.type, e.message)
                    if (attempt == maxAttempts) break
                }
            }
            // Reached only after a failure other than type 1 or type 5; state is cleared before
            // the failure is reported.
            clearConsumedState()
            RoleStoreResult.Failure(1, ERROR_IMPORT_FAILED)
        }
    }
}
