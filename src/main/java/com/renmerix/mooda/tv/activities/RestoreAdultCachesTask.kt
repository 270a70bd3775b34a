/*
 * Rebuilds per-category channel lists for the given categories, starting from the cached channel
 * list stored under "all". If any category has no matching channel there, the full live stream
 * list is fetched once from the server and replaces that list. Channels are then grouped by
 * category id, through a native membership routine when it is loaded and the inputs have the
 * expected types, or through CategoryPacking.groupByCategory otherwise. run must be called from a
 * coroutine; only the final applyAdultCacheRestoreResult call is switched to the main thread.
 */
package com.renmerix.mooda.tv.activities

import app.core.Category
import app.core.CategoryPacking
import app.core.Channel2
import app.core.RetrofitProvider
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RestoreAdultCachesTask(private val activity: MainActivity, private val categories: List<Category>) {
        suspend fun run() {
            // A missing cache becomes an empty list, so any non-empty category list then triggers
            // the fetch.
            var allChannels: List<Channel2> = activity.loadCachedChannelsForCategory("all") ?: emptyList()
            var needsRefresh = false
            // Reload the live streams once when an unlocked category has no cached channel
            if (categories.any { category ->
                    allChannels.none { channel ->
                        val categoryId = category.id
                        // A channel matches by equal string id or, when the id parses as an
                        // integer, by that number in its categoryIds; category "12" matches a
                        // channel with ids [12].
                        val numericId = categoryId.toIntOrNull()
                        channel.getCategoryId() == categoryId || (numericId != null && channel.getCategoryIds()?.contains(numericId) == true)
                    }
                }) {
                // A thrown or unsuccessful request keeps the cached list with needsRefresh false;
                // needsRefresh becomes true only for a non-empty fetched body.
                try {
                    val api = RetrofitProvider.getApi(activity.serverUrl)
                    val response = api.getLiveStreams(activity.username, activity.password, "get_live_streams")
                    if (response.isSuccessful) {
                        allChannels = response.body() ?: emptyList()
                        needsRefresh = allChannels.isNotEmpty()
                    }
                } catch (e: Exception) {
                    MainActivity.debugLog("[UNLOCK] Adult channel cache refresh failed: ${e.message}")
                }
            }
            val adultAllChannels: List<Channel2> = allChannels
            val cachedAdultCategories = categories.map { it.id }
            val adultChannelsByCat = selectChannelsByCategoryId(cachedAdultCategories, adultAllChannels)
            // Pairs each id with the list at the same position; duplicate ids keep only the last
            // list.
            val adultChannelsByCategoryId = cachedAdultCategories.indices.associateBy({ cachedAdultCategories[it] }, { adultChannelsByCat[it] })
            withContext(Dispatchers.Main) {
                activity.applyAdultCacheRestoreResult(allChannels, needsRefresh, adultChannelsByCategoryId, categories)
            }
        }

        private fun selectChannelsByCategoryId(categoryIds: List<String>, channels: List<Channel2>): List<List<Channel2>> {
            // Empty category ids give an empty result, and empty channels go straight to the
            // Kotlin grouping.
            if (CategoryPacking.isPlainList(categoryIds) && categoryIds.isEmpty()) {
                return ArrayList()
            }
            if (CategoryPacking.isPlainList(channels) && channels.isEmpty()) {
                return CategoryPacking.groupByCategory(categoryIds, channels)
            }
            if (!NativeUtils.isNativeLoaded() || !CategoryPacking.isPlainList(channels) || !CategoryPacking.isPlainList(categoryIds)) {
                return CategoryPacking.groupByCategory(categoryIds, channels)
            }
            // Element-by-element checks on copies send a non-String id or non-Channel2 entry to
            // the fallback instead of failing a cast later.
            val idSnapshot = categoryIds.toList<Any?>()
            if (idSnapshot.any { it !is String }) {
                return CategoryPacking.groupByCategory(categoryIds, channels)
            }
            // One entry per category, null where the id is not an integer: ["7", "x"] gives [7,
            // null].
            val numericIds = categoryIds.map { it.toIntOrNull() }
            val channelSnapshot = channels.toList<Any?>()
            if (channelSnapshot.any { it !is Channel2 }) {
                return CategoryPacking.groupByCategory(categoryIds, channels)
            }
            // Int ids are gathered only if some category id is numeric; otherwise every channel's
            // member range stays empty.
            val hasNumericIds = numericIds.any { it != null }
            val memberIds = ArrayList<Int>()
            val channelCount = channelSnapshot.size
            require(channelCount >= 0 && channelCount < Int.MAX_VALUE)
            // memberOffsets[i]..memberOffsets[i + 1] delimit the numeric category ids of channel i
            val memberOffsets = IntArray(channelCount + 1)
            val channelCategoryIds = ArrayList<String?>(channelSnapshot.size)
            channelSnapshot.forEachIndexed { index, item ->
                val channel = item as Channel2
                channelCategoryIds.add(channel.getCategoryId())
                if (hasNumericIds) {
                    val ids = channel.getCategoryIds()
                    // A channel whose ids are not a plain list aborts the whole native attempt,
                    // returning the fallback from inside the lambda.
                    if (ids != null && !CategoryPacking.isPlainList(ids)) {
                        return CategoryPacking.groupByCategory(categoryIds, channels)
                    }
                    if (ids != null) {
                        for (id in ids) {
                            if (id is Int) {
                                memberIds.add(id)
                            }
                        }
                    }
                }
                // Offsets are cumulative: channel 0 with ids [3, 5] and channel 1 with none give
                // memberOffsets [0, 2, 2].
                memberOffsets[index + 1] = memberIds.size
            }
            val packedChannelIds = CategoryPacking.packStrings(channelCategoryIds)
            val packedCategoryIds = CategoryPacking.packStrings(categoryIds)
            val memberIdArray = memberIds.toIntArray()
            // Non-numeric ids get a false flag and 0 in numericIdArray; the flag, not the value,
            // marks them.
            val hasNumericId = BooleanArray(numericIds.size) { numericIds[it] != null }
            val numericIdArray = IntArray(numericIds.size) { numericIds[it] ?: 0 }
            val result = NativeUtils.selectCategoryMembershipNative(
                packedChannelIds.offsets,
                packedChannelIds.chars,
                packedChannelIds.nullFlags,
                memberOffsets,
                memberIdArray,
                packedCategoryIds.offsets,
                packedCategoryIds.chars,
                hasNumericId,
                numericIdArray,
                0
            )!!
            // Layout: [category count, offsets (count + 1 values, first 0), channel indices...]
            require(result.size >= categoryIds.size.toLong() + 2 && result[0] == categoryIds.size && result[1] == 0)
            val dataStart = categoryIds.size + 2
            // For 2 categories the result reads [2, 0, a, b, indices...], and b must equal the
            // number of index entries after position 4.
            require(result[categoryIds.size + 1] == result.size - dataStart)
            return categoryIds.indices.map { index ->
                val start = result[index + 1]
                val end = result[index + 2]
                // Result [2, 0, 2, 3, 4, 7, 1] gives category 0 channels 4 and 7, and category 1
                // channel 1.
                require(start >= 0 && end >= start && end <= result.size - dataStart)
                var previous = -1
                (start until end).map { position ->
                    val channelIndex = result[position + dataStart]
                    // Indices must rise strictly and stay within the channel list, so each group
                    // keeps input order without repeats; a breach throws IllegalArgumentException.
                    require(channelIndex > previous && channelIndex >= 0 && channelIndex < channelSnapshot.size)
                    val channel = channelSnapshot[channelIndex] as Channel2
                    previous = channelIndex
                    channel
                }
            }
        }

}
