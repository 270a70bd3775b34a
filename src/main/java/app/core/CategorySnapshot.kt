package app.core

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The dashboard's category snapshot (AppHelper.VARIANT_9): the panel's film and series categories,
 * fetched side by side.
 */
object CategorySnapshot {

    /**
     * Fetches both lists at once; each list is kept for the snapshot and handed to its updater as it
     * arrives (the updaters check the screen themselves). Gives (film categories, series
     * categories), an entry null where its fetch failed, or null when [isCurrent] no longer holds.
     */
    @Suppress("UNCHECKED_CAST")
    internal suspend fun fetchPairSnapshot(
        movieCategories: VodDetailsLoader,
        seriesCategories: IoTask,
        movieUpdater: MovieListUpdater,
        seriesUpdater: SeriesLoader2,
        isCurrent: DashboardTask
    ): Pair<List<Category>?, List<Category>?>? {
        val movies = ValueHolder4()
        val series = ValueHolder4()
        coroutineScope {
            launch { ValueForwarder(movies, movieUpdater).forward(movieCategories.run()) }
            launch { StoreValueCoroutine(series, seriesUpdater)(seriesCategories.run()) }
        }
        if (isCurrent.invoke() != true) return null
        return Pair(movies.value as List<Category>?, series.value as List<Category>?)
    }
}

/** The dashboard's load pipeline reaches the snapshot as AppHelper.VARIANT_9. */
val AppHelper.VARIANT_9: CategorySnapshot get() = CategorySnapshot
