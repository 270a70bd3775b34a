/*
 * Builds one category row: it picks movie or series from the category id, reads that type's list
 * from DataCacheManager and adds the extra items. It then drops duplicate ids and items failing
 * the language check, sorts what is left, keeps at most 300 and maps them to MediaItem2 cards. The
 * row is passed to ShowResultsBlock on the main thread and also returned, all while a permit of
 * the shared semaphore is held.
 */
package app.core

import android.content.Context
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
// The row loader's collaborators under the names this file gives them: the cache key of the
// panel account, the dashboard (whose language check and load guard it uses), the account.
import app.core.MediaKey as ContentSource
import app.core.DashboardFragment as ContentFilter
import app.core.Credentials as ScreenController
import app.core.Shelf as CategoryResult
import app.core.SortComparator2 as ItemComparator

class ContentLoader(
    private val semaphore: Semaphore,
    private val category: String,
    private val movieFilters: Map<String, String>,
    private val seriesFilters: Map<String, String>,
    private val context: Context?,
    private val source: ContentSource,
    private val extraMovies: List<Film>,
    private val extraSeries: List<Series>,
    private val title: String?,
    private val filter: ContentFilter,
    private val screen: ScreenController,
    private val position: Int,
    private val anchor: View
) {
    /**
     * The permit is held through the UI step and released on return or on an exception, so the
     * semaphore's permit count limits how many loads run at once.
     */
    suspend fun load(): CategoryResult = semaphore.withPermit {
        // The match is case-sensitive: any id without "movies", such as "series_en" or
        // "Movies_en", is treated as series.
        val type = if (category.contains("movies", false)) "movie" else "series"
        // Last two characters of the category id, or the whole id when it is shorter.
        val length = category.length
        // For "movies_fr" (length 9) this is substring(7), giving "fr"; for "x" it is
        // substring(0), giving "x".
        val keyPrefix = category.substring(length - (if (2 > length) length else 2))
        val pool = if (type == "movie") movieFilters else seriesFilters

        // Only the list for the chosen type is read, and context must be non-null here or !!
        // throws. A null cache result becomes an empty list.
        val listMovies = if (type == "movie") {
            DataCacheManager.INSTANCE.getVodFilms(context!!, category, source) ?: emptyList<Any>()
        } else emptyList<Any>()

        val listSeries = if (type == "series") {
            DataCacheManager.INSTANCE.getSeriesList(context!!, category, source) ?: emptyList<Any>()
        } else emptyList<Any>()

        // distinctBy keeps the first item for each id, so a cached film wins over an extra film
        // with the same id.
        val filteredMovies = if (type == "movie") {
            val raw = listMovies.filterIsInstance<Film>()
                .plus(extraMovies)
                .distinctBy { it.id }
                .filter { ContentFilter.matchesLanguage(it.name, it.categoryId, pool, keyPrefix) }
            // Sorting comes before take, so the 300 kept are the first ones in comparator order.
            raw.sortedWith(ItemComparator(10)).take(300)
        } else emptyList()

        val filteredSeries = if (type == "series") {
            val raw = listSeries.filterIsInstance<Series>()
                .plus(extraSeries)
                .distinctBy { it.seriesId }
                .filter { ContentFilter.matchesLanguage(it.name, it.categoryId, pool, keyPrefix) }
            raw.sortedWith(ItemComparator(11)).take(300)
        } else emptyList()

        // Each card keeps its source and the row's language (keyPrefix).
        val mappedResults = if (type == "movie") filteredMovies.map { movie ->
            MediaItem2(
                movie.id, "movie", movie.title, movie.streamIcon, movie.backdrop, rating = movie.rating,
                releaseDate = movie.releaseDate, plot = movie.plot, film = movie,
                language = keyPrefix
            )
        } else filteredSeries.map { series ->
            MediaItem2(
                series.seriesId, "series", series.name, series.cover, series.backdropPath?.firstOrNull() as String?, rating = series.rating,
                releaseDate = series.releaseDate, series = series,
                language = keyPrefix
            )
        }

        // title must be non-null or !! throws before anything is shown.
        val result = CategoryResult(mappedResults, true, category, title!!)
        // Main.immediate runs the block at once when already on the main thread; load suspends
        // until the block returns.
        withContext(
            Dispatchers.Main.immediate,
            ShowResultsBlock(result, filter, screen, context, position, anchor, null)
        )
        result
    }
}
