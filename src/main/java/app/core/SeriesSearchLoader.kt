/*
 * Loads the series list behind a fragment's search shelf in stages. It uses the given keywords or
 * a disk copy, then a fresh or expired disk catalog entry, then a network fetch when no fresh
 * entry exists. Each stage that finds data writes fragment.cachedSeries and redraws the shelf with
 * the current query. Cancellation is rethrown, and any other exception falls back to merging the
 * fragment's grouped series.
 */
package app.core

import android.content.Context
import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SeriesSearchLoader(
    private val fragment: ModernSeriesFragment,
    private val context: Context,
    private val keywords: List<Series>
) {
    suspend fun run() {
        try {
            load()
        } catch (error: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of running the fallback.
            throw error
        } catch (error: Exception) {
            Log.w("ModernSeriesFragment", "Glossy series search load failed", error)
            fallback()
        }
    }

    private suspend fun load() {
        var source = withContext(Dispatchers.Default) {
            keywords.toList()
        }
        // With no keywords, seed from the disk catalog, accepting an expired entry (last argument
        // true).
        if (source.isEmpty()) {
            val persisted = withContext(Dispatchers.IO) {
                VodCatalogDiskCache.refreshCatalogOnIo(context, fragment.server.orEmpty(), fragment.username, true)
            }
            source = persisted ?: emptyList()
        }
        // The seed is shown early only while no fresh catalog is marked as cached.
        if (!fragment.hasCachedSeries && source.isNotEmpty()) {
            fragment.cachedSeries = source
            val query = fragment.searchPanel?.query.orEmpty()
            fragment.loadShelf(query, false)
        }
        val context = context.applicationContext
        val server = fragment.server.orEmpty()
        val username = fragment.username
        // The fresh entry is read first; the expired one is read only if no fresh entry exists.
        val cachedEntry = VodCatalogDiskCache.refreshCatalogOnIo(
            context = context,
            server = server,
            username = username,
            allowExpired = false
        )
        val cachedItems = cachedEntry
        val discoveredItems = cachedItems ?: VodCatalogDiskCache.refreshCatalogOnIo(
            context = context,
            server = server,
            username = username,
            allowExpired = true
        )
        if (discoveredItems?.isNotEmpty() == true) {
            fragment.cachedSeries = discoveredItems
            // Only a fresh entry sets this true, so expired data is displayed but the network
            // fetch below still runs.
            fragment.hasCachedSeries = cachedItems != null
            if (fragment.searchActive && fragment.isAdded) {
                val query = fragment.searchPanel?.query.orEmpty()
                fragment.loadShelf(query, false)
            }
        }
        // With a fresh cache, the shelf is refreshed and no network request is made.
        if (fragment.hasCachedSeries) {
            fragment.refreshSearchResults()
            return
        }
        val response = fragment.fetchSeriesCatalogue(false, false)
        // A null body on success becomes an empty list that still counts as cached.
        if (response.isSuccessful && fragment.isAdded) {
            fragment.cachedSeries = response.body() ?: emptyList()
            fragment.hasCachedSeries = true
            val query = fragment.searchPanel?.query.orEmpty()
            fragment.loadShelf(query, false)
        }
    }

    private fun fallback() {
        val current = fragment.cachedSeries
        // Data that is already loaded is kept; the merge runs only when nothing is loaded.
        if (!current.isNullOrEmpty()) {
            return
        }
        // Merge all grouped series, keeping the first entry per series id
        fragment.cachedSeries = fragment.cachedGroups.values
            .flatMap { group -> group.toList() }
            .distinctBy { series -> series.seriesId }
        if (fragment.searchActive && fragment.isAdded) {
            val query = fragment.searchPanel?.query.orEmpty()
            fragment.loadShelf(query, false)
        }
    }
}
