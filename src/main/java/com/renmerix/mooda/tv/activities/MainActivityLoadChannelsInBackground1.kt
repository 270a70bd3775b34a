/*
 * Loads one category's channels, repairs their names, caches them and passes them to the callback
 * on the main dispatcher. The category id selects the source: favorites from getOrderedFavorites,
 * an empty list, every live stream, or the streams of one category from the server API. A failed
 * response or any exception ends with the callback receiving an empty list.
 */
package com.renmerix.mooda.tv.activities

import app.core.fixTurkishMojibake
import app.core.Category
import app.core.Channel2
import app.core.RetrofitProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

internal suspend fun MainActivity.loadChannelsInBackground(category: Category, callback: (List<Channel2>) -> Unit) {
    try {
        val api = RetrofitProvider.getApi(serverUrl)

        // Category "888" holds the favorites, an empty id yields no channels
        val response = when (category.id) {
            "888" -> Response.success(getOrderedFavorites())
            "" -> Response.success(emptyList<Channel2>())
            "all" -> api.getLiveStreams(username, password, "get_live_streams")
            else -> api.getLiveStreamsByCategory(username, password, "get_live_streams", category.id)
        }

        // A success status with a null body counts as a failure, so the callback gets an empty
        // list instead of a crash.
        if (response.isSuccessful && response.body() != null) {
            var channels = response.body()!!
            
            // Fix Turkish mojibake in channel names
            channels = channels.map { channel ->
                val fixedName = channel.name.fixTurkishMojibake()
                // Only channels whose name actually changed are copied; the others keep the same
                // instance.
                if (fixedName != channel.name) Channel2.`copy$default`(channel, 0, fixedName, 1) else channel
            }
            
            MainActivity.debugLog("\u00f0\u0178\u201c\u00a1 Loaded ${channels.size} channels from API")
            
            // Caching runs for every successful source, including favorites and the empty id.
            cacheChannels(category.id, channels)
            
            withContext(Dispatchers.Main) {
                callback(channels)
            }
        } else {
            MainActivity.debugLog("\u00e2\u009d\u0152 API call failed for channels")
            withContext(Dispatchers.Main) {
                callback(emptyList())
            }
        }
    } catch (e: Exception) {
        MainActivity.debugLog("\u00e2\u009d\u0152 Error loading channels from API: ${e.message}")
        withContext(Dispatchers.Main) {
            callback(emptyList())
        }
    }
}
