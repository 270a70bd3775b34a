/*
 * Writes one fetched category and channel set into every store the app reads from. The function
 * returns how many individual category caches it rewrote. It applies the channels, writes
 * categories through DataCacheManager under a lock, and rewrites the "all" channel cache if it
 * changed or a refresh is forced. It then saves the channels to DataCacheManager and rebuilds each
 * normal category's cache from the same channel list. Last, it stores a JSON copy of both lists in
 * preferences. refreshBackgroundData calls it on the IO dispatcher.
 */
package com.renmerix.mooda.tv.activities

import app.core.CommonUtils

import com.google.gson.Gson
import app.core.Category
import app.core.Channel2
import app.core.DataCacheManager

internal suspend fun MainActivity.updateCategoriesAndChannels(
    serverUrl: String,
    username: String,
    password: String,
    categories: ArrayList<Category>,
    channels: List<Channel2>,
    forceRefresh: Boolean,
): Int {
    // Apply the channels and save them to the cache
    applyChannels(channels, Triple(serverUrl, username, password), saveToCache = true)
    // The "all" cache is not counted, so a run that rewrites only "all" returns 0.
    var totalCategoriesUpdated = 0
    // The lock keeps this write from interleaving with other blocks that lock the same instance.
    synchronized(DataCacheManager.INSTANCE) {
        DataCacheManager.writeCache(
            DataCacheManager.INSTANCE,
            this,
            "categories",
            "categories_timestamp",
            categories,
            Category::class.java,
            username,
            serverUrl,
            null,
            0x100,
        )
    }

    // Step 1: Update "All" category with complete channel list
    val allCacheKey = "all"
    val currentAllCache = loadCachedChannelsForCategory(allCacheKey) ?: emptyList()
    // A forced refresh skips the comparison and always rewrites the cache.
    val allCategoryChanged = forceRefresh || hasChannelListChanged(currentAllCache, channels)

    if (allCategoryChanged) {
        cacheChannels(allCacheKey, channels)
        MainActivity.debugLog("[OK] Updated 'all' category: ${channels.size} channels")
    } else {
        MainActivity.debugLog("\u00e2\u008f\u00b8\u00ef\u00b8\u008f 'All' category unchanged, skipping cache update")
    }

    // Step 2: Save channels through DataCacheManager
    DataCacheManager.INSTANCE.saveChannels(this, username, serverUrl, channels)

    // Step 3: Update individual category caches (both categoryId and categoryIds)
    categories.forEach { category ->
        if (category.id != "all" && category.id != "888") {  // Skip special categories
            // The string id is matched against categoryId and its integer form against
            // categoryIds. For example, id "5" matches a channel with categoryId "5" or with
            // categoryIds [3, 5]. A single channel can therefore appear in several category
            // caches.
            val categoryIntId = category.id.toIntOrNull()
            val categoryChannels = channels.filter { channel ->
                // Check primary category_id OR additional category_ids
                channel.categoryId == category.id ||
                    (channel.categoryIds?.contains(categoryIntId) == true)
            }

            // Compare with current cache
            val currentCategoryCache = loadCachedChannelsForCategory(category.id) ?: emptyList()
            // An empty cache compared against a non-empty filter result marks the category for
            // writing.
            val hasChanged = forceRefresh || hasChannelListChanged(currentCategoryCache, categoryChannels)

            if (hasChanged) {
                cacheChannels(category.id, categoryChannels)
                totalCategoriesUpdated++
                MainActivity.debugLog("[OK] Updated '${category.name}': ${categoryChannels.size} channels")
            }
        }
    }

    // Save categories and channels as JSON in the preferences
    try {
        // A serialization or preferences failure is only logged, and the count is still returned.
        val gson = Gson()
        val categoriesJson = gson.toJson(categories)
        val channelsJson = gson.toJson(channels)

        // apply() writes the values to disk in the background, and the timestamp records when the
        // JSON was saved.
        prefs.edit()
            .putString("categories_cache", categoriesJson)
            .putString("channels_cache", channelsJson)
            .putLong("cache_timestamp", System.currentTimeMillis())
            .apply()

        MainActivity.debugLog("\u00f0\u0178\u2019\u00be Cached ${categories.size} categories and ${channels.size} channels")
    } catch (e: Exception) {
        CommonUtils.logError("\u00e2\u009d\u0152 Cache save error: ", e.message, "MainActivity")
    }
    return totalCategoriesUpdated
}
