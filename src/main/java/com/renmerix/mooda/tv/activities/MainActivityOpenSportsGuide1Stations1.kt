/*
 * Picks the sports guide's stations from cached channels, taken from the "all" category cache,
 * then DataCacheManager, then an empty list. When the native library is loaded and the input check
 * passes, channel and category data are flattened into primitive arrays. The native selector then
 * chooses channel indexes, which are validated and mapped back to channels. Otherwise a Kotlin
 * filter keeps radio-like channels by category or name, drops standalone "tv" names and
 * deduplicates by streamId.
 */
package com.renmerix.mooda.tv.activities

import app.core.Category
import app.core.Channel2
import app.core.DataCacheManager
import app.core.IndexedLambda
import app.core.PrimitiveArrays
import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.Locale

private fun MainActivity.stationsForSportsGuide(stations: List<Category>): List<Channel2> {
    val rawChannels = loadCachedChannelsForCategory("all")
        ?: DataCacheManager.INSTANCE.getChannels(this, null)
        ?: emptyList()
    // Decides whether these inputs may go to the native selector
    val nativeInputCheck = IndexedLambda(20, rawChannels, stations)
    if (NativeUtils.isNativeLoaded() && nativeInputCheck.invoke() as Boolean) {
        val nativeChannels = rawChannels.toList()
        val nativeCategories = stations.toList()
        val channelCount = nativeChannels.size
        // The offset table needs channelCount + 1 entries, so that size must fit in an Int.
        if (channelCount < 0 || channelCount + 1L > Int.MAX_VALUE) throw OutOfMemoryError(
            "Sports row offsets exceed Java array"
        )
        val categoryCount = nativeCategories.size
        // Two text slots per channel and per category
        val radioSlotCount = (channelCount + categoryCount.toLong()) * 2L
        if (channelCount < 0 || categoryCount < 0 || radioSlotCount + 1L > Int.MAX_VALUE) throw OutOfMemoryError(
            "Sports radio slots exceed Java array"
        )
        // Holds each channel's streamId, in the same order as nativeChannels.
        val previousCategoryId = IntArray(channelCount)
        // Prefix sums: channel i's category ids sit in sourceCategoryIds from offset[i] up to
        // offset[i+1]. Counts of 2, 0 and 3 give offsets 0, 2, 2, 5.
        val previousCategoryOffset = IntArray(channelCount + 1)
        var totalPreviousCategories = 0L
        // Slot layout: channel i uses slot 2i for its lowercased name and 2i+1 for its categoryId.
        // Category j then uses 2*channelCount+2j for its id and the next slot for its lowercased
        // name.
        val previousNativeUnits = ArrayList<String?>(radioSlotCount.toInt())
        nativeChannels.forEachIndexed { index, channel ->
            previousCategoryId[index] = channel.streamId
            previousNativeUnits += channel.name.lowercase(Locale.ROOT)
            previousNativeUnits += channel.categoryId
            // A null categoryIds list counts as zero, which gives that channel an empty range.
            totalPreviousCategories += channel.categoryIds?.size?.toLong() ?: 0L
            if (totalPreviousCategories > Int.MAX_VALUE) throw OutOfMemoryError(
                "Sports categories exceed Java array"
            )
            previousCategoryOffset[index + 1] = totalPreviousCategories.toInt()
        }
        nativeCategories.forEach { category ->
            previousNativeUnits += category.id
            previousNativeUnits += category.name.lowercase(Locale.ROOT)
        }
        val sourceCategoryIds = IntArray(totalPreviousCategories.toInt())
        var sourceCategoryIndex = 0
        nativeChannels.forEach { channel ->
            channel.categoryIds?.forEach { categoryId ->
                sourceCategoryIds[sourceCategoryIndex++] = categoryId
            }
        }
        if (previousNativeUnits.size.toLong() + 1L > Int.MAX_VALUE) throw OutOfMemoryError(
            "Sports text slots exceed Java array"
        )
        // Null texts add no length, and the total must fit in one CharArray.
        var previousNativeTotalLength = 0L
        previousNativeUnits.forEach { textValue ->
            previousNativeTotalLength += textValue?.length?.toLong() ?: 0L
            if (previousNativeTotalLength > Int.MAX_VALUE) throw OutOfMemoryError(
                "Sports text exceeds Java array"
            )
        }
        // All texts packed into one char array with start offsets and null flags
        val nativeTextStarts = IntArray(previousNativeUnits.size + 1)
        val nativeTextChars = CharArray(previousNativeTotalLength.toInt())
        val nativeTextNull = BooleanArray(previousNativeUnits.size)
        var nativeTextOffset = 0
        // Each text spans starts[i] up to starts[i+1]. A null gets an empty span plus a true flag,
        // so it stays distinct from an empty text. For example, "ab", null, "c" gives starts 0, 2,
        // 2, 3.
        previousNativeUnits.forEachIndexed { index, textValue ->
            nativeTextStarts[index] = nativeTextOffset
            nativeTextNull[index] = textValue == null
            textValue?.let {
                it.toCharArray(nativeTextChars, nativeTextOffset)
                nativeTextOffset += it.length
            }
        }
        nativeTextStarts[previousNativeUnits.size] = nativeTextOffset
        val nativeTextBuffer = PrimitiveArrays(nativeTextStarts, nativeTextChars, nativeTextNull)
        // A null native result throws here.
        val selectedIndexes = NativeUtils.selectSportsRadioNative(
            previousCategoryId,
            nativeTextBuffer.ints,
            nativeTextBuffer.chars,
            nativeTextBuffer.flags,
            previousCategoryOffset,
            sourceCategoryIds,
            nativeCategories.size
        )!!
        // The result holds slot 0 plus at most one index per channel.
        check(selectedIndexes.isNotEmpty() && selectedIndexes.size.toLong() <= previousCategoryId.size + 1L)
        var previousNativeIndex = -1
        var preferredChannel: Channel2? = null
        // Indexes after slot 0 must be strictly increasing and in range, so no channel repeats and
        // source order is kept.
        val selectedChannels = selectedIndexes.drop(1).map { nativeIndex ->
            check(nativeIndex in nativeChannels.indices && nativeIndex > previousNativeIndex) {
                "Invalid sports radio mapping"
            }
            previousNativeIndex = nativeIndex
            val channel = nativeChannels[nativeIndex]
            // preferredChannel is set only when slot 0 equals one of the selected indexes. It
            // serves the check below and is not returned.
            if (nativeIndex == selectedIndexes[0]) preferredChannel = channel
            channel
        }
        /* Slot 0 of the native result holds the preferred station's index, or -1. */
        check(selectedIndexes[0] == -1 || preferredChannel != null) { "Invalid preferred sports radio index" }
        return selectedChannels
    }

    // Fallback: keeps categories whose lowercased name has radio or radyo bounded by non-letters.
    // For example, "sports radio" and "radio1" match, but "radios" does not.
    val sportsCategoryIds = stations.filter {
        Regex("(^|[^a-z])(radio|radyo)([^a-z]|$)").containsMatchIn(it.name.lowercase(Locale.ROOT))
    }
    val allowedCategoryIds = sportsCategoryIds.mapTo(mutableSetOf()) { it.id }

    // Drops names with a standalone tv token such as "sport tv 1". Keeps channels in an allowed
    // category, with Int categoryIds compared as text, or with radio or radyo anywhere in the
    // name. Keeps the first channel for each streamId.
    return rawChannels
        .asSequence()
        .filterNot { channel ->
            Regex("(^|[^a-z])tv([^a-z]|$)").containsMatchIn(channel.name.lowercase(Locale.ROOT))
        }
        .filter { channel ->
            channel.categoryId in allowedCategoryIds ||
                    channel.categoryIds.orEmpty().any { it.toString() in allowedCategoryIds } ||
                    channel.name.lowercase(Locale.ROOT).contains("radyo") ||
                    channel.name.lowercase(Locale.ROOT).contains("radio")
        }
        .distinctBy { it.streamId }
        .toList()
}
