package app.core

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

// The panel account, its API and the two category lists (films, series) under this file's names.
private typealias XtreamAccount = Credentials
private typealias CatalogClient = ApiService
private typealias CategoryPair = SelectedItem<List<*>, List<*>>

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
            fetchVodCategories(this@pairResult, client, account)
        }
        // Series categories
        val seriesDeferred = async {
            fetchSeriesCategories(this@pairResult, client, account)
        }

        // Both requests start before either await, so they run concurrently.
        val vods = vodDeferred.await()
        val series = seriesDeferred.await()

        CategoryPair(vods, series)
    }
}
