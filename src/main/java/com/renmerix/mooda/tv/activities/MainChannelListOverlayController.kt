/*
 * Decides whether the channel-list overlay opens and which category it starts on. showChannelList
 * runs the caller's callbacks in a fixed order and returns true only when it opened the overlay.
 * resolveSelectedIndex maps the current channel to a category position and changes no state.
 */
package com.renmerix.mooda.tv.activities

import app.core.Category
import app.core.Channel2
import android.view.View

/**
 * Owns channel-list overlay display rules.
 */
internal class MainChannelListOverlayController(
    private val logDebug: (String) -> Unit
) {
    fun showChannelList(
        categoryBrowserVisible: Boolean,
        overlay: View,
        needsCategoryLoad: Boolean,
        setCategoryBrowserVisible: () -> Unit,
        clearCategory: () -> Unit,
        showCategories: () -> Unit,
        loadChannels: () -> Unit,
        updatePreviews: () -> Unit,
        ensureVisibleAndRemember: (Boolean) -> Unit
    ): Boolean {
        // This runs before any check, so the visibility is remembered even when the call returns
        // false below.
        ensureVisibleAndRemember(true)

        if (categoryBrowserVisible) {
            // The flag alone is not trusted. Only an overlay that is really visible counts as
            // already open; a stale flag falls through and the overlay opens anyway.
            if (overlay.visibility == View.VISIBLE) {
                logDebug("CATEGORY BROWSER ALREADY VISIBLE - IGNORING")
                return false
            }
            logDebug("Channel list state mismatch detected, repairing visibility flag")
            setCategoryBrowserVisible()
        }

        if (needsCategoryLoad) {
            clearCategory()
        }

        // Categories are shown before channels load, and previews are refreshed last.
        showCategories()
        loadChannels()
        updatePreviews()

        overlay.visibility = View.VISIBLE
        overlay.alpha = 1f

        return true
    }

    fun resolveSelectedIndex(
        categories: List<Category>,
        currentSelectedCategoryIndex: Int,
        currentChannel: Channel2?,
        allChannels: List<Channel2>,
        currentCategoryId: String
    ): Int {
        if (currentChannel == null) return currentSelectedCategoryIndex

        val isChannelInCurrentList = allChannels.any { it.streamId == currentChannel.streamId }
        val channelCategoryId = currentChannel.categoryId.orEmpty()
        val hasExplicitCategory = channelCategoryId.isNotEmpty() && categories.any { it.id == channelCategoryId }
        val hasListTokenCategory = currentCategoryId.isNotEmpty() &&
            currentCategoryId != "all" &&
            categories.any { it.id == currentCategoryId }
        val hasRawCurrentCategory = currentCategoryId.isNotEmpty() && categories.any { it.id == currentCategoryId }

        // Example: with categories a, b and c, current index 0, currentCategoryId "b" and the
        // channel's streamId found in allChannels, the target is "b" and 1 is returned. If the
        // channel is not in that list but its categoryId is "c", 2 is returned.
        val targetCategoryId = when {
            hasListTokenCategory && isChannelInCurrentList -> currentCategoryId
            hasRawCurrentCategory && isChannelInCurrentList -> currentCategoryId
            hasExplicitCategory -> channelCategoryId
            else -> currentChannel.categoryId
        }

        // A null or unknown target gives -1, which keeps the current index.
        val syncedIndex = categories.indexOfFirst { it.id == targetCategoryId }
        if (syncedIndex >= 0 && syncedIndex != currentSelectedCategoryIndex) {
            logDebug("[SYNC] Menu opened: Auto-syncing to category ID: $targetCategoryId")
            return syncedIndex
        }

        return currentSelectedCategoryIndex
    }
}
