package app.core

import com.renmerix.mooda.tv.utils.NativeUtils
import okhttp3.Request

class SimpleDataTableFetch(
    private val providerId: String,
    private val channelId: String
) {
    suspend fun run(
        extra: String,
        kind: HistoryRange
    ): String = when (kind) {
        app.core.HistoryRange.SHORT -> RetrofitProvider.primaryApiLazy.value.execute(
            Request.Builder()
                .url(NativeUtils.constructEpgUrl(providerId, channelId, extra))
                .get()
                .build()
        )
        app.core.HistoryRange.DAILY -> RetrofitProvider.primaryApiLazy.value.execute(
            Request.Builder()
                .url(NativeUtils.constructStreamUrl(providerId, channelId, "get_simple_data_table", extra))
                .get()
                .build()
        )
        // ARCHIVE builds the same URL as DAILY but calls the plain httpClient.
        app.core.HistoryRange.ARCHIVE -> try {
            val request = Request.Builder()
                .url(NativeUtils.constructStreamUrl(providerId, channelId, "get_simple_data_table", extra))
                .get()
                .build()
            // A missing body or any exception yields the empty JSON object "{}" instead of an
            // error.
            RetrofitProvider.httpClient.newCall(request).execute().body?.string() ?: "{}"
        } catch (e: Exception) {
            "{}"
        }
    }
}

/**
 * A raw call through the primary service RetrofitProvider.primaryApiLazy holds (RetrofitProvider.api,
 * on the shared httpClient): the body of [request] as text; a failed call throws.
 */
private fun Any?.execute(request: Request): String =
    RetrofitProvider.httpClient.newCall(request).execute().use { response ->
        if (!response.isSuccessful) throw java.io.IOException("HTTP " + response.code)
        response.body?.string().orEmpty()
    }
