/*
 * Sends one acknowledgement request to "playback/ack", with a JSON body whose only field is the
 * command value.
 */
package app.core

import org.json.JSONObject

class PlaybackAckSender(private val session: PairedPlaybackController, private val command: Long) {
    suspend fun send() { val payload = JSONObject().put("command", command); session.api.sendRequest("playback/ack", payload) }
}
