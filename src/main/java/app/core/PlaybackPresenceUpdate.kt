/*
 * Tells the paired playback API that nothing is playing and returns its JSON reply or null.
 */
package app.core

import org.json.JSONObject

internal class PlaybackPresenceUpdate(private val owner: PairedPlaybackController) {
    suspend fun update(): JSONObject? {
        return owner.api.sendRequest("playback/presence", JSONObject().put("playing", false)) as JSONObject?
    }
}
