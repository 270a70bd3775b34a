/*
 * Fetches the live category and live stream lists from the Retrofit API and passes both to the
 * activity on the main thread, but only when each request succeeds with a non-empty body and
 * nothing throws. The categories are first run through AppUtils2.filterResolutionOptions along
 * with two localized labels. A failure, an empty result or an exception leaves the activity's
 * current data unchanged. The activity's isRefreshing flag is cleared on the UI thread however the
 * call ends.
 */
package com.renmerix.mooda.tv.activities

import app.core.AppUtils2
import app.core.RetrofitProvider
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun backgroundDataRefreshTask(
    baseUrl: String,
    username: String,
    password: String,
    activity: MainActivity,
    forceReload: Boolean
) {
    try {
        val api = RetrofitProvider.getApi(baseUrl)

        val categoriesResponse = api.getCategories(username, password, "get_live_categories")
        val categories = categoriesResponse.body()
        // This check runs before the stream call, so a failed or empty category response skips the
        // second request entirely.
        if (!categoriesResponse.isSuccessful || categories.isNullOrEmpty()) {
            MainActivity.debugLog("[REFRESH] Category request failed or empty; preserving the last good list")
            return
        }

        val streamsResponse = api.getLiveStreams(username, password, "get_live_streams")
        val streams = streamsResponse.body()
        if (!streamsResponse.isSuccessful || streams.isNullOrEmpty()) {
            MainActivity.debugLog("[REFRESH] Stream request failed or empty; preserving the last good list")
            return
        }

        val allChannelsLabel = activity.getString(R.string.all_channels)
        val favoritesLabel = activity.getString(R.string.favorite_channels)
        val updatedCategories = AppUtils2.filterResolutionOptions(allChannelsLabel, favoritesLabel, categories)

        // refreshBackgroundData must run on the main thread, and the filtered categories are
        // copied into a new ArrayList before they are handed over.
        withContext(Dispatchers.Main) {
            activity.refreshBackgroundData(
                baseUrl,
                username,
                password,
                ArrayList(updatedCategories),
                streams,
                forceReload
            )
        }
    } catch (e: Exception) {
        MainActivity.debugLog("\u00e2\u009d\u0152 Smart background refresh error: ${e.message}")
    } finally {
        // Runs on every exit path, including the early returns above
        activity.runOnUiThread {
            activity.isRefreshing = false
        }
    }
}
