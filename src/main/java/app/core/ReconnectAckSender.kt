package app.core

import android.util.Log
import java.util.concurrent.CancellationException
import org.json.JSONObject

internal class ReconnectAckSender(
    private val owner: PairedPlaybackController,
    private val message: JSONObject,
    private val deviceId: String,
) {

    suspend fun send() {
        // A missing id, target or command key throws JSONException, which is logged like any other
        // failure.
        try {
            PairedPlaybackController.applyStopCommand(
                owner,
                message.getString("id"),
                deviceId,
                message.getString("target"),
                message.getLong("command")
            )
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops; other failures are only
            // logged.
            if (e is CancellationException) throw e
            Log.w("PairedPlayback", "Reconnect stop ACK pending")
        }
    }
}
