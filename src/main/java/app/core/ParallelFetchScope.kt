/*
 * Runs ParallelFetchJob within a coroutineScope, so run returns only after every coroutine it
 * starts in that scope completes.
 */
package app.core

import kotlinx.coroutines.coroutineScope

class ParallelFetchScope(
    private val items: List<Category>,
    private val source: ApiService,
    private val handler: SeriesSearchFragment,
    private val results: ArrayList<Series>
) {
    suspend fun run() {
        coroutineScope {
            ParallelFetchJob(items, source, handler, results).run(this)
        }
    }
}
