package app.core

import android.app.Activity
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * When the device is paired, reports a playback drop with the current connection limit
 * to the server and hands the server's reply to the owner.
 */
class PlaybackConnectionCheck(
    private val owner: PairedPlaybackController,
    private val activity: Activity,
    private val cb: ActivityCallbackHolder,
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        try {
            val ctx = owner.api.context
            val snapshot = PairingManager.getInstance(ctx).enroll()
            if (snapshot != null && snapshot.paired) {
                val payload = JSONObject().apply {
                    // Event id: random UUID as 32 hex digits without dashes.
                    put("event", UUID.randomUUID().toString().replace("-", ""))
                    // withTimeout throws a CancellationException subclass after 10 s, so a timeout
                    // is rethrown below and the paired marking after finally is skipped.
                    put("connectionLimit", withTimeout(10000L) {
                        checkMembershipLimit(ctx)
                    })
                }
                val serverBatch = owner.api.sendRequest("playback/drop", payload) as JSONObject
                // A reply that arrives after cb was replaced or removed for this activity is
                // ignored.
                if (owner.activityCallbacks[activity] !== cb) return
                owner.handleStopCommand(serverBatch, snapshot.uid)
            }
            } catch (e: Exception) {
            if (e is CancellationException) throw e
            Log.w("PairedPlayback", "Reconnect comparison temporarily unavailable")
        } finally {
            // The callback is detached only if the scope was cancelled. The job entry is removed
            // only while it is still this run's, so a newer job for the activity survives.
            if (!coroutineScope.isActive) {
                owner.detachCallback(activity, cb)
            }
            if (owner.activityJobs[activity] === coroutineScope.coroutineContext[Job]) {
                owner.activityJobs.remove(activity)
            }
        }

        if (owner.activityCallbacks[activity] !== cb) return

        cb.paired = true
        // Callbacks are notified only when not stopped and no payload is pending.
        if (!owner.stopped && owner.pendingPayload == null) {
            owner.notifyPendingCallbacks()
        }
    }
}
