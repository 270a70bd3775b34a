package app.core

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import org.json.JSONObject
import java.util.concurrent.CancellationException

/**
 * Background poll loop that watches for stop commands while playback is active.
 * Also sends a "playing=true" presence heartbeat on each poll.
 */
internal suspend fun runPlaybackPresence(controller: PairedPlaybackController, loopScope: CoroutineScope) {
    while (loopScope.isActive && controller.hasPendingActivities) {
        try {
            val status = controller.pairingManager.enroll()

            if (status != null && status.paired) {
                // Send presence heartbeat
                val body = JSONObject().put("playing", true)
                val jsonReport = controller.api.sendRequest("playback/presence", body) as JSONObject?
                controller.handlePresenceResponse(jsonReport, status.uid)

                if (controller.stopped) {
                    // Wait for the running stop command to finish before leaving the loop.
                    controller.commandJob?.join()
                    break
                }
            }
        } catch (e: Exception) {
            // Rethrow cancellation so the loop ends with its scope; other failures are only logged
            // and the next poll still runs.
            if (e is CancellationException) throw e
            Log.w("PairedPlayback", "Stop-command API temporarily unavailable")
        }

        // Poll every 3 seconds, including after a failed attempt.
        delay(3000L)
    }
}
