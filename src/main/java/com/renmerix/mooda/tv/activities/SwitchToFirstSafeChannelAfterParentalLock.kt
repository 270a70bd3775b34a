/*
 * Loads the given category's channels off the main thread. Then, on the main thread, it switches
 * to the first of those channels if parental control still locks the current channel's category.
 */
package com.renmerix.mooda.tv.activities

import app.core.Category

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun switchToFirstSafeChannelAfterParentalLock(
    activity: MainActivity,
    category: Category
) {
    val safeChannels = activity.loadCategoryChannels(category).orEmpty()

    withContext(Dispatchers.Main) {
        // This is checked after the load, so nothing happens if parental control was turned off or
        // the channel changed in the meantime. An empty safe list also leaves playback as it is.
        if (activity.parentalControlActive &&
            activity.currentChannel?.let { MainActivity.isParentalLockedCategory(it.categoryId) } == true
        ) {
            if (safeChannels.isEmpty()) {
                MainActivity.debugLog("[LOCK] No safe channels available after parental lock")
                return@withContext
            }

            activity.buildChannelListPlan(safeChannels, preserveRequestedIndex = false)
            activity.updateChannelList(category, safeChannels, null)
            MainActivity.switchChannel(
                safeChannels.first(),
                activity
            )
            MainActivity.debugLog("[LOCK] Switched away from adult channel to ${safeChannels.first().name}")
        }
    }
}
