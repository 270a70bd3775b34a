package app.core

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Loads the movie and series categories concurrently and pairs both results.
 */
suspend fun DashboardFragment.pairResult(
    account: XtreamAccount,
    client: CatalogClient,
): CategoryPair {
    // If either fetch fails, the other is cancelled and the exception propagates.
    return coroutineScope {
        // Movie categories
        val vodDeferred = async {
            fetchVodCategories(account, client)
        }
        // Series categories
        val seriesDeferred = async {
            fetchSeriesCategories(account, client)
        }

        // Both requests start before either await, so they run concurrently.
        val vods = vodDeferred.await()
        val series = seriesDeferred.await()

        CategoryPair(vods, series)
    }
}
