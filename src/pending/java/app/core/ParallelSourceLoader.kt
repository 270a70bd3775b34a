package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Semaphore

/**
 * Fetches all playlist sources in parallel, at most three at a time.
 */
internal suspend fun DashboardFragment.loadParallelSources(
    selected: Credentials,
    sources: List<PlaylistSource>,
    scope: CoroutineScope
) {
    val iptv = RetrofitProvider.getIPTVService(selected.serverUrl)

    // Every source gets a coroutine, but at most three fetches run at once.
    val semaphore = Semaphore(3)
    // Results keep source order. If any async throws, awaitAll throws and nothing below runs.
    val results = sources.map { source ->
        scope.async(Dispatchers.IO) {
            fetchPlaylistSafe(semaphore, iptv, selected, source)
        }
    }.awaitAll()

    // Drop the results if the credentials or the sources changed meanwhile
    val current = context?.let { getSecureCredentials(it) }
    if (current != selected || sources != playlistSources) {
        return
    }

    var shouldRefreshMenu = false
    // Null results are skipped, leaving that source's stored ids untouched.
    results.filterNotNull().forEach { (source, ids) ->
        val previous = if (ids == null) playlistIdsBySource.remove(source) else playlistIdsBySource.put(source, ids)
        if (previous != ids) {
            shouldRefreshMenu = true
        }
    }
    // The menu refreshes once, and only when some source's ids changed.
    if (shouldRefreshMenu) {
        refreshPlaylistsMenu()
    }
}
