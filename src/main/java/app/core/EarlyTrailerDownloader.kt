/*
 * Sends one JSON POST whose URL and body NativeUtils builds from the given body, ignores the
 * response, and only logs failures, tagged with the title.
 */
package app.core

import android.util.Log
import com.renmerix.mooda.tv.utils.NativeUtils
import java.net.HttpURLConnection
import java.net.URL

class EarlyTrailerDownloader(private val body: String, private val title: String) {
    fun download() {
        var conn: HttpURLConnection? = null
        try {
            conn = URL(NativeUtils.constructDownloadUrl()).openConnection() as HttpURLConnection
            conn.requestMethod = "POST"
            conn.setRequestProperty("Content-Type", "application/json")
            conn.doOutput = true
            // HttpURLConnection blocks the calling thread, so these limits cap the wait at about 3
            // s to connect and 5 s per read.
            conn.connectTimeout = 3000
            conn.readTimeout = 5000
            val reqBody = NativeUtils.constructDownloadBody(body)
            conn.outputStream.use { os ->
                os.write(reqBody.toByteArray())
                os.flush()
            }
            // Reading the response code makes the request complete; the value itself is discarded.
            conn.responseCode
        } catch (e: Exception) {
            // Every exception, timeouts included, is logged and swallowed, so callers never see a
            // failure.
            Log.e("SeriesTrailer", "[DOWNLOAD] ${"Early trailer download POST failed ("}${title})")
        } finally {
            conn?.disconnect()
        }
    }
}
