/*
 * Sends a single JSON POST to the download URL from NativeUtils, with a body NativeUtils builds
 * from the payload. The response status is read but never used. Any exception is logged with the
 * title, and the connection is always released afterwards.
 */
package app.core

import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.CoroutineScope

/** Posts the early trailer download request built from [payload]; failures are only logged. */
internal class EarlyTrailerPoster(private val payload: String, private val title: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        var connection: java.net.HttpURLConnection? = null
        try {
            // The cast assumes an HTTP(S) URL. Any other scheme throws ClassCastException, which
            // the catch below logs.
            connection = java.net.URL(NativeUtils.constructDownloadUrl()).openConnection() as java.net.HttpURLConnection
            connection.requestMethod = "POST"
            connection.setRequestProperty("Content-Type", "application/json")
            connection.doOutput = true
            connection.connectTimeout = 3000
            connection.readTimeout = 5000
            val msg = NativeUtils.constructDownloadBody(payload)
            connection.outputStream.use { os ->
                os.write(msg.toByteArray(Charsets.UTF_8))
                os.flush()
            }
            // Reading the status code sends the request and blocks until the server replies or a
            // timeout hits.
            connection.responseCode
        } catch (e: Exception) {
            android.util.Log.w("ModernVodFragment", "[DOWNLOAD] Early trailer download POST failed for $title: ${e.message}")
        } finally {
            // The connection is still null if building or opening the URL failed.
            connection?.disconnect()
        }
    }
}
