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
        app.core.HistoryRange.EPG -> RetrofitProvider.primaryApiLazy.value.execute(
            Request.Builder()
                .url(NativeUtils.constructEpgUrl(providerId, channelId, extra))
                .get()
                .build()
        )
        app.core.HistoryRange.SIMPLE_DATA_TABLE -> RetrofitProvider.primaryApiLazy.value.execute(
            Request.Builder()
                .url(NativeUtils.constructStreamUrl(providerId, channelId, "get_simple_data_table", extra))
                .get()
                .build()
        )
        // BRIDGE builds the same URL as SIMPLE_DATA_TABLE but calls the plain httpClient.
        app.core.HistoryRange.BRIDGE -> try {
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
