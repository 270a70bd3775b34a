/*
 * Fetches series for each category concurrently in the given scope and, once all finish, appends
 * the batches to results in category order.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class ParallelFetchJob(
    private val channels: List<Category>,
    private val client: ApiService,
    private val fetcher: SeriesSearchFragment,
    private val results: ArrayList<Series>
) {
    suspend fun run(scope: CoroutineScope) {
        val requests = channels.map { item ->
            scope.async {
                SeriesCategoryLoader3(client, fetcher, item).loadSeries()
            }
        }
        // If any fetch fails, awaitAll throws and nothing is appended.
        val all = requests.awaitAll()
        for (item in all) {
            results.addAll(item)
        }
    }
}
