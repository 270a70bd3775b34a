/*
 * Builds the dashboard's recently added shelves. Category lists and the week's recently added
 * films and series are read once from the cache and shared by one ContentLoader per query. The
 * loaders run concurrently on the IO dispatcher and share a three-permit semaphore. Empty query
 * sections are dropped, and two fixed shelves of the newest titles are appended after them.
 */
package app.core

import android.content.Context
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore

internal class RecentContentLoader(
    private val scope: CoroutineScope,
    private val context: Context,
    private val params: MediaKey,
    private val queries: Map<String, String>,
    private val host: DashboardFragment,
    private val tracker: Credentials,
    private val position: Int,
    private val view: View
) {
    suspend fun load(): List<Shelf> {
        val cacheManager = DataCacheManager.instance
        // A null cache result becomes an empty list, so no later step sees null.
        val movieCategories = cacheManager.getVodCategories(context, params) ?: emptyList()
        val seriesCategories = cacheManager.getSeriesCategories(context, params) ?: emptyList()

        // Maps each category key to its value for lookups; if a key repeats, the last entry wins.
        val movieCategoryMap = movieCategories.associateBy({ it.key }, { it.value })

        val seriesCategoryMap = seriesCategories.associateBy({ it.key }, { it.value })

        val allMovies = cacheManager.getVodFilms(context, "recently_added_week", params) ?: emptyList()
        val allSeries = cacheManager.getSeriesList(context, "recently_added_week", params) ?: emptyList()
        // All loaders share this semaphore, so at most three of them can hold a permit at the same
        // time.
        val throttle = Semaphore(3)
        val sections = queries.map { (key, query) ->
            scope.async(Dispatchers.IO) {
                ContentLoader(
                    semaphore = throttle,
                    title = query,
                    category = key,
                    context = context,
                    source = params,
                    extraMovies = allMovies,
                    extraSeries = allSeries,
                    movieFilters = movieCategoryMap,
                    seriesFilters = seriesCategoryMap,
                    filter = host,
                    screen = tracker,
                    position = position,
                    anchor = view,
                ).load()
            }
        }.awaitAll().filter { it.items.isNotEmpty() }
        
        // Two fixed rows with the newest 300 movies and series are appended after the query sections.
        val recentRows = arrayOf(
            Shelf(
                allMovies.asSequence().sortedByDescending(Film::addedAt).take(300).map(SectionItemMappers.movieMapper).toList(),
                true,
                "recent_movies_all",
                ""
            ),
            Shelf(
                allSeries.asSequence().sortedByDescending(TranscodeScheduler::seriesYear).take(300).map(SectionItemMappers.seriesMapper).toList(),
                true,
                "recent_series_all",
                ""
            )
        )
        // Query sections keep the map's iteration order, since awaitAll preserves it, and the two
        // fixed rows always follow them even when they are empty.
        return sections.toMutableList().apply { addAll(recentRows) }
    }
}
