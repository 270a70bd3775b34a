package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore

/**
 * Fetches the episode badges of the watched (series, episode) pairs in parallel, at most three at
 * a time, and redraws the rows when one changed.
 */
internal suspend fun DashboardFragment.loadParallelSources(
    selected: Credentials,
    sources: List<Pair<Int, String>>,
    scope: CoroutineScope
) {
    val iptv = RetrofitProvider.getApi(selected.serverUrl)

    // Every pair gets a coroutine, but at most three fetches run at once.
    val semaphore = Semaphore(3)
    // Results keep source order. If any async throws, awaitAll throws and nothing below runs.
    val results = sources.map { source ->
        scope.async(Dispatchers.IO) {
            fetchDetailsLocked(semaphore, iptv, selected, source)
        }
    }.awaitAll()

    // Drop the results if the credentials or the watched episodes changed meanwhile
    if (credentials() != selected || sources != episodes) {
        return
    }

    var shouldRefresh = false
    // Null results are skipped, leaving that pair's stored key untouched.
    @Suppress("UNCHECKED_CAST")
    results.filterNotNull().forEach { badge ->
        val key = badge.key as Pair<Int, String>
        val previous = if (badge.label == null) contentKeys.remove(key) else contentKeys.put(key, badge.label)
        if (previous != badge.label) {
            shouldRefresh = true
        }
    }
    // The rows refresh once, and only when some pair's key changed.
    if (shouldRefresh) {
        refreshDashboard()
    }
}
