package app.core

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * The dashboard's category snapshot (AppHelper.VARIANT_9): the panel's film and series categories,
 * fetched side by side.
 */
object CategorySnapshot {

    /**
     * Fetches both lists at once; each list that arrives goes to its updater while [isCurrent] holds.
     * Gives (film categories, series categories), an entry null where its fetch failed, or null when
     * the screen changed meanwhile.
     */
    suspend fun fetchPairSnapshot(
        movieCategories: VodDetailsLoader,
        seriesCategories: IoTask,
        movieUpdater: MovieListUpdater,
        seriesUpdater: SeriesLoader2,
        isCurrent: DashboardTask
    ): Pair<List<Category>?, List<Category>?>? = coroutineScope {
        val movies = async {
            movieCategories.run().also { if (isCurrent.invoke() == true) movieUpdater.update(it) }
        }
        val series = async {
            seriesCategories.run().also { if (isCurrent.invoke() == true) seriesUpdater.update(it) }
        }
        val snapshot = Pair(movies.await(), series.await())
        if (isCurrent.invoke() == true) snapshot else null
    }
}

/** The dashboard's load pipeline reaches the snapshot as AppHelper.VARIANT_9. */
val AppHelper.VARIANT_9: CategorySnapshot get() = CategorySnapshot
