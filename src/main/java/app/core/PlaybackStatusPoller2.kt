package app.core

import kotlinx.coroutines.delay
import org.json.JSONObject

class PlaybackStatusPoller2(
    private val playbackApiSession: PairedPlaybackController,
    private val playbackCommandId: Long
) {
    // Polls the playback status every 500 ms until the remote side reports it stopped.
    suspend fun poll() {
        // Only a true "stopped" field ends the loop; a missing field reads as false, so polling
        // continues.
        while (true) {
            val response = (playbackApiSession.api.sendRequest(
                "playback/status",
                JSONObject().put("command", playbackCommandId)
            ) as JSONObject)
            if (response.optBoolean("stopped")) {
                break
            }
            delay(500L)
        }
    }
}
