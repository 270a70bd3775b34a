/*
 * Fetches fresh live streams for one category off the main thread and merges them into the cached
 * channel list of every known category except "888". Each category's existing list comes from
 * memory, then stored JSON, then a filter of the "all" list. Results are written to prefs and
 * memory only if the account values still match and the cache timestamp hasn't moved. Afterwards
 * the visible and opened lists are refreshed and an "all" snapshot is saved. The running flag is
 * cleared on every exit.
 */
package com.renmerix.mooda.tv.activities

import app.core.Channel2
import app.core.mergeChannelLists
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// "all" takes every channel; otherwise the primary category or one of the numeric extra categories must match.
private inline fun Channel2.belongsTo(id: String): Boolean =
    id == "all" || categoryId == id ||
        (id.toIntOrNull()?.let { categoryIds?.contains(it) } == true)

internal suspend fun MainActivity.discoverNewChannelsOnCategoryChange(
    categoryId: String,
    providerValue: String,
    channelKeyValue: String,
    streamTokenValue: String
) {
    try {
        val fresh = withContext(Dispatchers.IO) {
            fetchFreshLiveStreams(providerValue, categoryId, channelKeyValue, streamTokenValue).run()
        }
        // Nothing new, or the account changed while fetching.
        if (fresh.isNullOrEmpty() || providerValue != provider || channelKeyValue != channelKey ||
            streamTokenValue != streamToken
        ) {
            return
        }
        // Read before any work, so the later comparison shows whether another writer rewrote the
        // cache meanwhile.
        val timestamp = prefs.getLong("cache_timestamp", 0L)
        val categoryIds = (listOf("all") + categories.map { it.id })
            .distinct()
            .filter { it != "888" }
        // Memory and prefs are read here on the calling thread, and the IO block works only on
        // these captured values.
        val cachedLists = categoryChannelCache.toMap()
        val cachedJson = categoryIds.associateWith { prefs.getString("channels_cache_$it", null) }
        val legacyJson = prefs.getString("channels_cache", null)
        val knownAll = allCategoryChannels
        val updates = withContext(Dispatchers.IO) {
            val gson = Gson()
            val type = object : TypeToken<List<Channel2>>() {}.type
            // Fallback order: memory, then per-category JSON, then allCategoryChannels, then the legacy
            // single key, then an empty list.
            val all: List<Channel2> = cachedLists["all"]
                ?: cachedJson["all"]?.let { gson.fromJson<List<Channel2>?>(it, type) }
                ?: knownAll
                ?: legacyJson?.let { gson.fromJson<List<Channel2>?>(it, type) }
                ?: emptyList()
            val result = LinkedHashMap<String, Pair<List<Channel2>, String>>()
            for (id in categoryIds) {
                // If "all" has no data and the request was for a single category, "all" would
                // otherwise become just that category's fresh channels.
                if (id == "all" && categoryId != "all" && categoryId != "888" && all.isEmpty()) {
                    continue
                }
                // Example: category "5" with nothing cached starts from the "all" channels whose
                // categoryId is "5" or whose categoryIds contain 5.
                val existing: List<Channel2> = cachedLists[id]
                    ?: cachedJson[id]?.let { gson.fromJson<List<Channel2>?>(it, type) }
                    ?: all.filter { it.belongsTo(id) }
                val incoming = fresh.filter { it.belongsTo(id) }
                val merged = mergeChannelLists(existing, incoming)
                // The merge hands back the same list when nothing was added.
                if (merged !== existing) {
                    // JSON is built on IO, so the main thread only stores strings.
                    result[id] = merged to gson.toJson(merged)
                }
            }
            result
        }
        // Checked again after the IO work, since the activity or account may have changed while it
        // ran.
        if (isFinishing || isDestroyed || providerValue != provider || channelKeyValue != channelKey ||
            streamTokenValue != streamToken
        ) {
            return
        }
        // Skip when the cache was rewritten elsewhere in the meantime.
        if (timestamp != prefs.getLong("cache_timestamp", 0L) || updates.isEmpty()) {
            return
        }
        val editor = prefs.edit()
        for ((key, value) in updates) {
            editor.putString("channels_cache_$key", value.second)
            categoryChannelCache[key] = value.first
            pendingCategoryRefreshes.remove(key)
        }
        // "all" is also mirrored into allCategoryChannels and the legacy key.
        updates["all"]?.let {
            allCategoryChannels = ArrayList(it.first)
            editor.putString("channels_cache", it.second)
        }
        val now = System.currentTimeMillis()
        // The new timestamp makes any concurrent run that captured the older value skip its write.
        editor.putLong("cache_timestamp", now).apply()

        val selectedId = categories.getOrNull(selectedCategoryIndex)?.id
        val visible = updates[selectedId]?.let { applyChannelFilters(it.first) }
        // The list is only redrawn when the selected category is the one on screen, the panel is
        // open and no channel action is waiting.
        if (visible != null && selectedId == displayedCategoryId && channelPanelOpen &&
            pendingChannelAction == null
        ) {
            if (!channelListState.isBusy) {
                // The focus index is taken now, and the redraw is queued on the list view.
                val position = focusedChannelIndex
                channelListView.post { showCategoryChannels(position, selectedId, visible) }
            }
        }

        updates[openedCategoryId]?.let { pair ->
            val merged = mergeChannelLists(openedCategoryChannels, applyChannelFilters(pair.first))
            if (merged !== openedCategoryChannels) {
                categories.firstOrNull { it.id == openedCategoryId }?.let {
                    updateChannelList(it, merged, null)
                }
            }
        }

        updates["all"]?.let { pair ->
            withContext(Dispatchers.IO) {
                saveChannelSnapshot(now, channelKeyValue, providerValue, pair.first)
            }
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops; other errors are only logged.
        throw e
    } catch (e: Exception) {
        MainActivity.debugLog("[CHANNEL_DISCOVERY] Deferred: ${e.javaClass.simpleName}")
    } finally {
        channelDiscoveryState.isRunning = false
    }
}
