/*
 * Recomputes a VOD screen's search results from its cached favorites after a short delay. The full
 * result list and a capped display slice are stored under one key. The category list is refreshed
 * when the results may have changed or categoryFlag is set.
 */
package app.core

import kotlinx.coroutines.Dispatchers

internal class SearchResultsUpdater(private val owner: ModernVodFragment, private val query: String, private val forceRefresh: Boolean) {
    suspend fun update() {
        kotlinx.coroutines.delay(35)
        val favorites = owner.cachedFavorites ?: emptyList()
        val normalizedQuery = UiUtils2.normalizeForSearch(query)
        val currentSeriesSelection = owner.currentSeries
        val queryModel =
            currentSeriesSelection?.queryModel
                ?: VodSearchFilters()
        // The film list is rebuilt only when the source list instance has changed.
        if (owner.categoryItems2 !== favorites) {
            // The copy runs on the Default dispatcher, and categoryItems2 records the source so
            // the identity check skips the copy next time.
            kotlinx.coroutines.withContext(Dispatchers.Default) { ArrayList<Film>(favorites) as MutableList<Film> }.also { owner.categoryItems2 = favorites; owner.filmList = it }
        }
        val mergedResults = kotlinx.coroutines.withContext(Dispatchers.Default) {
            VodTitleSearch(favorites, query, queryModel, normalizedQuery).search()
        }
        if (owner.hasLoaded && owner.isAdded) {
            val cachedDisplayItems = owner.filmsByCategory["glossy_search"]
            // The display cap is the larger of the previous display size and 180: 50 previous
            // items gives 180, while 250 gives 250.
            val expectedCount = maxOf((cachedDisplayItems ?: emptyList()).size, 180)
            // Only a forced refresh compares the previous full results' ids in order, so without
            // forceRefresh a refresh always follows.
            var isCacheAlreadyCorrect =
                if (forceRefresh) {
                    val lastFavorites = owner.categoryFilmsCache["glossy_search"] ?: emptyList()
                    lastFavorites.map(Film::id) == mergedResults.map(Film::id)
                } else {
                    false
                }
            owner.categoryFilmsCache["glossy_search"] = mergedResults
            owner.filmsByCategory["glossy_search"] = mergedResults.take(expectedCount)
            if (!isCacheAlreadyCorrect || owner.categoryFlag) {
                owner.refreshCategoryList(owner.categoryFlag)
            }
        }
    }
}
