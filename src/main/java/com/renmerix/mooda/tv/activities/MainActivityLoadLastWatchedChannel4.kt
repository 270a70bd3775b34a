/*
 * Restores the last watched channel at startup. It fetches the live categories and rebuilds the
 * category list on the main dispatcher, then loads that category's channels and resumes the stored
 * stream. The fetched categories pass through AppUtils2.filterResolutionOptions with the all and
 * favorite labels, then through the parental-control filter, so every index refers to the filtered
 * list. When the stored category or stream cannot be found, startFirstChannel takes over. A failed
 * category response does nothing, and an exception is only logged.
 */
package com.renmerix.mooda.tv.activities

import app.core.AppUtils2
import app.core.RetrofitProvider
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MainActivity.loadLastWatchedChannel(categoryId: String, streamId: Int) {
    
    try {
        val api = RetrofitProvider.getApi(serverUrl)
        val catResponse = api.getCategories(username, password, "get_live_categories")
        
        if (catResponse.isSuccessful && catResponse.body() != null) {
            val fetchedCategories = catResponse.body()!!
            
            withContext(Dispatchers.Main) {
                categories.clear()
                categories.addAll(
                    filterCategoriesForParentalControl(
                        AppUtils2.filterResolutionOptions(
                            getString(R.string.all_channels),
                            getString(R.string.favorite_channels),
                            fetchedCategories
                        )
                    )
                )
                
                // An empty stored id selects index 0. An id that is absent from the filtered list
                // gives -1 from indexOfFirst, which sends control to the fallback branch below.
                val catIndex = if (categoryId.isNotEmpty()) {
                    categories.indexOfFirst { it.id == categoryId }
                } else {
                    0
                }
                
                if (catIndex >= 0) {
                    selectedCategoryIndex = catIndex
                    MainActivity.debugLog("[NET] Set category to: ${categories[catIndex].name}")
                    
                    loadStartupChannels(catIndex) { channels ->
                        val lastChannel = channels.find { it.streamId == streamId }
                        // When the stored stream id is not in the loaded list, the first channel
                        // of the same category is started instead.
                        if (lastChannel != null && channels.isNotEmpty()) {
                            MainActivity.debugLog("[OK] Found last watched channel: ${lastChannel.name}")
                            buildChannelListPlan(channels, false)
                            // selectedCategoryIndex was set to catIndex above, so this is the
                            // category that was just loaded.
                            updateChannelList(categories[selectedCategoryIndex], channels, null)
                            autoStarted = true
                            
                            switchChannel(lastChannel)
                            showChannelInfoBar(lastChannel)
                        } else {
                            startFirstChannel(channels, catIndex)
                        }
                    }
                } else {
                    MainActivity.debugLog("[WARN]? Last watched category not found")
                    loadStartupChannels(0) { channels ->
                        startFirstChannel(channels, 0)
                    }
                }
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            MainActivity.debugLog("\u00e2\u009d\u0152 Error loading initial channels: ${e.message}")
        }
    }
}
