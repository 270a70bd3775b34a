/*
 * After an optional 750 ms delay, runs the given action. If no work stays queued, it cancels
 * refreshJob and reports "not playing" when enrollment says paired.
 */
package app.core

import kotlinx.coroutines.delay
import org.json.JSONObject

suspend fun PairedPlaybackController.updatePresence(immediate: Boolean, action: PendingAction?) {
    if (!immediate) delay(750)
    if (pendingActions.isNotEmpty()) return
    hasPendingActivities = false
    action?.block?.invoke()
    if (pendingActions.isNotEmpty() || hasPendingActivities) return
    refreshJob?.cancel()
    refreshJob = null
    // A failed enrollment or a null token ends the update with no request sent.
    val token = runCatching { pairingManager.enroll() }
        .getOrNull() ?: return
    runCatching {
        if (token.paired) api.sendRequest("playback/presence", JSONObject().put("playing", false))
    }
}
