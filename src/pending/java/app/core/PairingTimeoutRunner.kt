/*
 * Runs the claim step with the stage tracker first set to CAPTURE_CONTEXT, inside an outer 300000
 * ms limit that is separate from timeoutMs. Errors are logged and turned into PENDING.
 */
package app.core

import java.util.concurrent.CancellationException
import kotlinx.coroutines.withTimeout

/**
 * Runs the claim step under a 300 s timeout; any failure other than cancellation yields PENDING.
 */
class PairingTimeoutRunner(
    private val session: MediaStateManager,
    private val pairingInfo: PairingCapsuleBinding,
    private val payload: EnrollmentContext,
    private val timeoutMs: Long
) {
    suspend fun run(): RoleStoreResult {
        val tracker = ValueHolder4(0)
        tracker.value = ProtocolStage.CAPTURE_CONTEXT
        return try {
            withTimeout(300000L) {
                RemoteConfigFetch(session, pairingInfo, payload, timeoutMs, tracker)
            }
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (error: Exception) {
            SyncLogger.logError(error)
            RoleStoreResult.PENDING
        }
    }
}
