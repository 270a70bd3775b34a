package app.core

import kotlinx.coroutines.CoroutineScope

/**
 * Loads the optional "history" section, fetching entries in parallel in the given scope.
 */
class HistoryLoadJob(
    private val host: DashboardFragment,
    private val filter: Credentials,
    private val entries: List<*>
) {
    suspend fun run(scope: CoroutineScope) {
        val operations = ParallelSourceLoader(filter, entries, host, scope)
        host.loadOptionalSection("history", operations)
    }
}
