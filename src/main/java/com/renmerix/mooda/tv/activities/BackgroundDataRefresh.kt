/*
 * Merges freshly fetched categories and channels into the activity's state, its caches and the
 * visible channel list after a background fetch. The function first checks that the fetch still
 * matches the current server and login. It then replaces the visible categories when they differ
 * or a refresh is forced, and hands the full cache write to updateCategoriesAndChannels on the IO
 * dispatcher. Last, it redraws the channel list for the selected category only if that list was
 * left untouched during the suspensions and its source channels changed. It suspends several
 * times, so selection, categoryChannels and credentials are read again after each switch.
 */
package com.renmerix.mooda.tv.activities

import com.renmerix.mooda.tv.R
import app.core.Category
import app.core.Channel2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.refreshBackgroundData(
    serverUrl: String,
    username: String,
    password: String,
    categories: ArrayList<Category>,
    channels: List<Channel2>,
    forceRefresh: Boolean,
) {
    // A fetch started for a different server or login is dropped before it touches any state.
    if (this.serverUrl != serverUrl || this.username != username || this.password != password) return
    val filteredCategories = filterCategoriesForParentalControl(categories)
    // The selected category's id is kept so the same category can be selected again after the list
    // is replaced.
    val selectedCategory = this.categories.getOrNull(selectedCategoryIndex)
    val selectedCategoryId = selectedCategory?.id
    // A change in count is enough to replace the categories, so the key comparison below runs only
    // when the counts match.
    if (!forceRefresh && this.categories.size != filteredCategories.size) {
        MainActivity.debugLog(
            "\u00f0\u0178\u201c\u0160 DIFF: Category count changed: ${this.categories.size} \u00e2\u2020\u2019 ${filteredCategories.size}",
        )
        this.categories.clear()
        this.categories.addAll(filteredCategories)
        // If the old id is gone, indexOfFirst gives -1 and this becomes 0. For example, if
        // category "12" was selected and is no longer in the list, the first category is selected.
        this.selectedCategoryIndex = this.categories.indexOfFirst { it.id == selectedCategoryId }.coerceAtLeast(0)
        withContext(Dispatchers.IO) {
            // The "888" cache is refilled from loadFavoritesFromPreferences() every time the
            // category list is replaced.
            cacheChannels("888", loadFavoritesFromPreferences())
        }
        refreshCategoryList()
        MainActivity.debugLog("[OK] Background: complete categories updated (${this.categories.size} visible)")
    } else if (!forceRefresh) {
        // Keys are sorted, so the same id-name pairs in a new order count as unchanged.
        val oldCategoryKeys = this.categories.map { "${it.id}-${it.name}" }.sorted()
        val newCategoryKeys = filteredCategories.map { "${it.id}-${it.name}" }.sorted()
        val categoriesChanged = oldCategoryKeys != newCategoryKeys
        if (categoriesChanged) MainActivity.debugLog("\u00f0\u0178\u201c\u0160 DIFF: Category content changed")
        else MainActivity.debugLog("\u00f0\u0178\u201c\u0160 DIFF: Categories unchanged")
        if (categoriesChanged) {
            this.categories.clear()
            this.categories.addAll(filteredCategories)
            this.selectedCategoryIndex = this.categories.indexOfFirst { it.id == selectedCategoryId }.coerceAtLeast(0)
            withContext(Dispatchers.IO) {
                cacheChannels("888", loadFavoritesFromPreferences())
            }
            refreshCategoryList()
            MainActivity.debugLog("[OK] Background: complete categories updated (${this.categories.size} visible)")
        }
    } else {
        // A forced refresh replaces the categories without comparing them.
        this.categories.clear()
        this.categories.addAll(filteredCategories)
        this.selectedCategoryIndex = this.categories.indexOfFirst { it.id == selectedCategoryId }.coerceAtLeast(0)
        withContext(Dispatchers.IO) {
            cacheChannels("888", loadFavoritesFromPreferences())
        }
        refreshCategoryList()
        MainActivity.debugLog("[OK] Background: complete categories updated (${this.categories.size} visible)")
    }

    // The unfiltered categories parameter is passed here, not filteredCategories. The result
    // counts only the individual category caches that were rewritten.
    val totalCategoriesUpdated = withContext(Dispatchers.IO) {
        updateCategoriesAndChannels(serverUrl, username, password, categories, channels, forceRefresh)
    }

    if (forceRefresh) {
        showToast("Kanal listesi başarıyla güncellendi!")
    }
    if (totalCategoriesUpdated == 0 && !forceRefresh) {
        MainActivity.debugLog("\u00e2\u008f\u00b8\u00ef\u00b8\u008f All categories unchanged, no cache updates needed")
    } else {
        MainActivity.debugLog("[OK] Smart update complete: $totalCategoriesUpdated categories updated")
    }

    // If the index is out of range, this falls back to "all".
    val currentCategoryId = this.categories.getOrNull(selectedCategoryIndex)?.id ?: "all"
    val currentCategoryChannels = categoryChannels
    // This copy is a snapshot, compared later to see whether categoryChannels was replaced or
    // edited while the function was suspended.
    val previousCategoryChannels = currentCategoryChannels.toList()
    // For "888", the source is taken from getFilteredChannels() before leaving the current
    // dispatcher rather than from the fetched channels.
    val favoriteChannels = if (currentCategoryId == "888") {
        getFilteredChannels().toList()
    } else {
        null
    }
    val currentSourceHasChanged = withContext(Dispatchers.Default) {
        val sourceChannels = favoriteChannels ?: run {
            if (currentCategoryId == "all") {
                channels
            } else {
                val currentCategoryIntId = currentCategoryId.toIntOrNull()
                channels.filter { channel ->
                    channel.categoryId == currentCategoryId ||
                        (channel.categoryIds?.contains(currentCategoryIntId) == true)
                }
            }
        }
        // An empty "888" source is never treated as a change.
        val changed = (currentCategoryId != "888" || sourceChannels.isNotEmpty()) &&
            hasChannelListChanged(previousCategoryChannels, sourceChannels)
        sourceChannels to changed
    }
    // Credentials are checked again because they may have changed during the suspensions above.
    val currentCategoryShouldRender = serverUrl == this.serverUrl &&
        username == this.username &&
        password == this.password &&
        canShowFragment()

    if (!currentCategoryShouldRender) return
    val selectedCategoryNow = this.categories.getOrNull(selectedCategoryIndex)?.id ?: "all"
    // Identity checks (===) on the list and on each element make sure that nothing else rebuilt
    // the list in the meantime.
    val canSkipCurrentCategoryRebuild = selectedCategoryNow == currentCategoryId &&
        categoryChannels === currentCategoryChannels &&
        currentCategoryChannels.size == previousCategoryChannels.size &&
        currentCategoryChannels.indices.all { index -> currentCategoryChannels[index] === previousCategoryChannels[index] }
    // The list is redrawn only when it is untouched and its source differs.
    if (!canSkipCurrentCategoryRebuild || !currentSourceHasChanged.second) return
    val currentChannelsToShow = currentSourceHasChanged.first
    buildChannelListPlan(currentChannelsToShow, preserveRequestedIndex = false)
    val ch = this.categories.getOrNull(selectedCategoryIndex)
        ?: Category("all", getString(R.string.all_channels), null)
    updateChannelList(ch, currentChannelsToShow, null)
    channelCountBar.text = "${currentChannelsToShow.size} channels"
    // Auto-start only from the "all" category.
    if (!autoStarted && currentCategoryId == "all") {
        autoStart()
    }
}
