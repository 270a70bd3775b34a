/*
 * Fetches a category's channels on the IO dispatcher and applies them to the activity, stopping
 * whenever isLoadStillCurrent rejects the position, category and generation after a suspension. A
 * null first result, or an "all" load before autoStarted, gets one retry two seconds later. A
 * non-empty retry for "all" triggers autoStart. Failures other than cancellation reset the count
 * bar and spinner.
 */
package com.renmerix.mooda.tv.activities

import android.view.View
import app.core.Category
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

internal suspend fun loadChannelsForCategory(activity: MainActivity, category: Category, position: Int, generation: Int, forceRefresh: Boolean, preserveFocus: Boolean, resortOnly: Int) {
    try {
        val channels = withContext(Dispatchers.IO) {
            activity.loadCategoryChannels(category)
        }
        // Checked after every suspension point because the load may have been superseded while
        // waiting; a failed check ends the function without applying anything.
        if (!activity.isLoadStillCurrent(position, category, generation)) return
        channels?.let { activity.applyLoadedChannels(category, forceRefresh, preserveFocus, resortOnly, position, generation, it) }

        // A second load follows only when the first returned nothing, or for "all" before auto-start
        if (channels != null && (activity.autoStarted || category.id != "all")) return

        delay(2000L)
        if (!activity.isLoadStillCurrent(position, category, generation)) return

        val secondaryChannels = withContext(Dispatchers.IO) {
            activity.loadCategoryChannels(category)
        }
        if (!activity.isLoadStillCurrent(position, category, generation)) return
        secondaryChannels?.let { activity.applyLoadedChannels(category, forceRefresh, preserveFocus, resortOnly, position, generation, it) }

        if (!activity.autoStarted && category.id == "all" && secondaryChannels != null && secondaryChannels.isNotEmpty()) {
            activity.autoStart()
        }
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of being treated as a load failure
        // below.
        throw e
    } catch (e: Exception) {
        if (activity.isLoadStillCurrent(position, category, generation)) {
            activity.channelCountBar.text = ""
            activity.loadingSpinner.visibility = View.GONE
            MainActivity.debugLog("[CHANNEL_LIST] Load failed: ${e.javaClass.simpleName}")
        }
    }
}
