/*
 * Runs the host's parallel source loading as the "history" optional section; entries are cast
 * unchecked and must already hold Pair<Int, String> items.
 */
package app.core

import kotlinx.coroutines.CoroutineScope

class HistoryLoadJob(
    private val host: DashboardFragment,
    private val filter: Credentials,
    private val entries: List<*>
) {
    suspend fun run(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        host.loadOptionalSection("history") { host.loadParallelSources(filter, entries as List<Pair<Int, String>>, scope) }
    }
}
