/*
 * Searches the host fragment's cached series after a 35 ms delay, sorting the matches on a
 * background thread. It stores them under the glossy_search key and asks the host to redraw only
 * when the result changed or a filter is on.
 */
package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Glossy modu için arama sonuçlarını (filtrelemeyi) hesaplar.
 */
class GlossySearchLoader(private val host: ModernSeriesFragment, private val rawQuery: String, private val glossy: Boolean) {
    suspend fun load() {
        delay(35)
        val base = host.cachedSeries ?: emptyList()
        val text = UiUtils2.normalizeForSearch(rawQuery)
        val model = host.searchPanel?.queryModel ?: VodSearchFilters()
        // The earlier copy is reused only when episodeItems is the very same list instance as base
        // (identity check).
        val flat = if (host.episodeItems === base) host.episodeItems2 else withContext(Dispatchers.Default) { ArrayList<Any>(base) }
        host.episodeItems = base
        host.episodeItems2 = flat
        val matchedList = withContext(Dispatchers.Default) { SeriesSorter(base, rawQuery, model, text).sort() }
        // Stops if search ended or the fragment detached during the background work.
        if (!host.searchActive || !host.isAdded) return
        val map = host.cachedGroups
        val changed = if (glossy) {
            @Suppress("UNCHECKED_CAST")
            val previous = map["glossy_search"] as? List<Series> ?: emptyList()
            // Ids are compared in order, so a reorder counts as a change.
            previous.map { it.seriesId } != matchedList.map { it.seriesId }
        } else {
            true
        }
        map["glossy_search"] = matchedList
        // The category gets at most 180 matches, while cachedGroups keeps them all.
        host.itemsByCategory["glossy_search"] = matchedList.take(180)
        if (changed || host.filterEnabled) host.showCategory(host.filterEnabled)
    }
}
