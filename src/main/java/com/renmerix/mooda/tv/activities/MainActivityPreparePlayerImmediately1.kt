/*
 * Restores the last watched channel quickly from local caches after any pending preference job
 * finishes. The stream id is looked up in favourites, then in the saved category's cache unless
 * that id is "888", then in the "all" cache, and the first match wins. The result is applied on
 * the main thread.
 */
package com.renmerix.mooda.tv.activities

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.preparePlayerImmediately(
    preferenceJob: Deferred<*>?,
    savedCategoryId: String,
    savedStreamId: Int,
    catalogue: Triple<String, String, String>?,
    generation: Long,
    requestId: Int,
) {
    preferenceJob?.await()

    // Each lookup uses find, so a repeated stream id resolves to its first entry.
    var channel = loadFavoritesFromPreferences().find { it.streamId == savedStreamId }
    if (channel == null && savedCategoryId != "888") {
        channel = loadCachedChannelsForCategory(savedCategoryId)?.find { it.streamId == savedStreamId }
    }
    if (channel == null) channel = loadCachedChannelsForCategory("all")?.find { it.streamId == savedStreamId }

    val finalChannel = channel
    withContext(Dispatchers.Main) {
        // A deferred restore only applies while its catalogue, epoch, request and saved category are still current
        if (preferenceJob != null) {
            if (catalogue == null) return@withContext
            if (!matchesLastWatched(catalogue) || isFinishing || isDestroyed) return@withContext
            if (generation != cacheTimestamp) return@withContext
            if (requestId != focusedChannelIndex) return@withContext
            if (prefs.getString("last_category_id", "all") != savedCategoryId) return@withContext
        }

        if (finalChannel != null) {
            MainActivity.debugLog("[SPEED] \u00f0\u0178\u0161\u20ac CHANNEL FOUND FAST: ${finalChannel.name}")

            // 1. Process Channel Data
            restoreChannelSelection(finalChannel)
            // lastRequestTime is stamped only for a deferred restore.
            if (preferenceJob != null) {
                lastRequestTime = cacheTimestamp
            }
            showChannelInfoBar(finalChannel)
            currentChannel = finalChannel
            autoStarted = true
            // An existing list is left as is; an empty one gets just this channel.
            if (channelList2.isEmpty()) channelList2.add(finalChannel)
        } else {
            // Nothing is changed when no channel matched; only the log line is written.
            MainActivity.debugLog("[SPEED] Fast lookup failed, falling back to standard load")
        }
    }
}
