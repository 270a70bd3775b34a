/*
 * Finds a trailer reference for one series. A non-blank value already on the Series is used as is;
 * otherwise it asks the get_series_info API with the stored pairing credentials and reads
 * info.youtube_trailer from the JSON reply. Network and parse failures are logged and give null,
 * while cancellation is rethrown.
 */
package app.core

import android.content.Context
import android.util.Log
import com.renmerix.mooda.tv.utils.NativeUtils
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import org.json.JSONObject

class SeriesTrailerLoader(
    private val seriesSource: Series,
    private val context: Context
) {
    private companion object {
        const val TAG = "ModernSeriesFragment"
    }

    suspend fun load(scope: CoroutineScope): String? {
        var seriesTrailer = seriesSource.youtubeTrailer
        // Only a null or blank local value triggers the network lookup.
        if (seriesTrailer.isNullOrBlank()) {
            var connection: HttpURLConnection? = null
            try {
                val credentials = PairingCredentialStore.loadCredentials(context)
                // Missing credentials become empty strings, so the request is still made instead
                // of the method returning early.
                val username = credentials?.username ?: ""
                val password = credentials?.password ?: ""
                val apiUrl = NativeUtils.constructApiUrl(username, password, "get_series_info") +
                    "&series_id=${seriesSource.seriesId}"
                connection = (URL(apiUrl).openConnection() as HttpURLConnection).apply {
                    requestMethod = "GET"
                    // Each timeout is 700 ms, and running into one lands in the catch below.
                    connectTimeout = 700
                    readTimeout = 700
                }
                // A non-200 reply leaves seriesTrailer unchanged, so the method returns null.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val response = connection.inputStream.bufferedReader().use { it.readText() }
                    seriesTrailer = JSONObject(response).optJSONObject("info")?.optString("youtube_trailer")
                }
            } catch (e: Exception) {
                // Cancellation must propagate to the caller; every other exception is only logged.
                if (e is CancellationException) throw e
                Log.w(TAG, "Series trailer metadata unavailable")
            } finally {
                connection?.disconnect()
            }
        }
        // A caller cancelled during the blocking request gets a CancellationException here instead
        // of a result.
        scope.ensureActive()
        // A blank value, including one from a missing key, is returned as null.
        return seriesTrailer?.takeUnless { it.isBlank() }
    }

}
