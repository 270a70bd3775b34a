/*
 * Loads one category of movies or series, merges in the extra items, drops repeated ids and
 * entries ContentFilter rejects, then orders, limits and maps the rest to ContentItems. The result
 * is shown on the main thread before it is returned. A category matching "movies" through
 * TextMatcher is treated as movies; every other id is treated as series, and that choice also
 * selects the filter pool. All of this work runs inside one permit of the shared semaphore.
 */
package app.core

import android.content.Context
import android.view.View
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext

class ContentLoader(
    private val semaphore: Semaphore,
    private val category: String,
    private val movieFilters: LinkedHashMap<*, *>,
    private val seriesFilters: LinkedHashMap<*, *>,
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
     * The permit is held for the whole body, including the main-thread display, so a caller
     * suspends here while no permit is free.
     */
    suspend fun load(): CategoryResult = semaphore.withPermit {
        val type = if (TextMatcher.matches(category, "movies", false)) "movie" else "series"
        // Last two characters of the category id, or the whole id when it is shorter.
        val length = category.length
        // For example, "vod_12" gives "12", and "7" gives "7".
        val keyPrefix = category.substring(length - (if (2 > length) length else 2))
        val pool = if (type == "movie") movieFilters else seriesFilters

        val listMovies = if (type == "movie") {
            // context must be non-null here or !! throws; a null from the repository becomes an
            // empty list.
            ContentRepository.loadMovies(context!!, category, source) ?: emptyList<Any>()
        } else emptyList<Any>()

        val listSeries = if (type == "series") {
            ContentRepository.loadSeries(context!!, category, source) ?: emptyList<Any>()
        } else emptyList<Any>()

        val filteredMovies = if (type == "movie") {
            // filterIsInstance drops entries that are not Film, and distinctBy keeps only the
            // first item seen for each id.
            val raw = listMovies.filterIsInstance<Film>()
                .join(extraMovies)
                .distinctBy { it.id }
                .filter { ContentFilter.isAllowed(it.name, it.category, pool, keyPrefix) }
            raw.orderedWith(ItemComparator(10)).limitTo(300)
        } else emptyList()

        val filteredSeries = if (type == "series") {
            // Same pipeline as for movies, with Series entries, the extra series and comparator
            // mode 11.
            val raw = listSeries.filterIsInstance<Series>()
                .join(extraSeries)
                .distinctBy { it.id }
                .filter { ContentFilter.isAllowed(it.name, it.category, pool, keyPrefix) }
            raw.orderedWith(ItemComparator(11)).limitTo(300)
        } else emptyList()

        // The last argument flags which constructor parameters take their default values.
        val mappedResults = if (type == "movie") filteredMovies.map { movie ->
            ContentItem(
                movie.id, "movie", movie.name, movie.streamIcon, movie.backdrop, movie.rating,
                movie.releaseDate, movie.plot, movie.addedAt, null, null, movie, null, null,
                keyPrefix, false, 95744
            )
        } else filteredSeries.map { series ->
            ContentItem(
                series.id, "series", series.name, series.cover, series.backdrops?.firstItem(), series.rating,
                series.releaseDate, null, series.addedAt, null, null, null, series, null,
                keyPrefix, false, 93824
            )
        }

        // title must be non-null here or !! throws.
        val result = CategoryResult(mappedResults, true, category, title!!)
        // Main.immediate runs ShowResultsBlock without redispatching when already on the main
        // thread, and load resumes only after it completes.
        withContext(
            Dispatchers.Main.immediate,
            ShowResultsBlock(result, filter, screen, context, position, anchor, null)
        )
        // The caller gets the same result object that was passed to the screen.
        result
    }
}
