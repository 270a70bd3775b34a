/*
 * Polls the paired session's API for one command's playback status, suspending until a reply
 * reports it stopped.
 */
package app.core

import kotlinx.coroutines.delay
import org.json.JSONObject

class PlaybackStatusPoller(
    private val session: PairedPlaybackController,
    private val command: Long
) {

    suspend fun run() {
        while (true) {
            val response = session.api.sendRequest(
                "playback/status",
                JSONObject().put("command", command)
            ) as JSONObject
            if (response.optBoolean("stopped")) return
            // Half-second pause; cancelling the coroutine ends polling here.
            delay(500)
        }
    }
}
