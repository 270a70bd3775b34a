/*
 * Loads one series category into the fragment. load first claims the category key in trackedItems,
 * then fetches through catalogueCache; the "all" key goes through loadAllSeries under loadMutex
 * and can reuse the fragment's cached list. A result is dropped when requestId no longer equals
 * enterTime or the fragment is detached; otherwise it is processed on Dispatchers.Default and
 * handed to ActionRunnable2 on the UI thread. Failures are logged and reported, and cleanup
 * releases the key and counts finished categories.
 */
package app.core

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

/**
 * Single-item series category loader.
 */
class SeriesCategoryLoader2(
    private val fragment: ModernSeriesFragment,
    private val category: Category,
    private val requestId: Long
) {

    /**
     * Keys of special categories, which never add to pendingIds and are left out of the completion
     * count.
     */
    private val skipKeys = listOf("all", "recently_added_week", "recently_watched", "favorites")

    suspend fun CoroutineScope.load() {
        // A key already claimed means a load of this category is running, so this one returns
        // before the try and its cleanup cannot release the other load's key.
        if (!fragment.trackedItems.add(category.key)) return

        try {
            val api = RetrofitProvider.getApi(fragment.server.orEmpty())
            val response = if (category.key == "all") {
                // Serializing "all" loads lets a later one return the list cached by the first
                // instead of fetching again.
                fragment.loadMutex.withLock {
                    loadAllSeries(api)
                }
            } else {
                fragment.catalogueCache.fetch(ModernSeriesLauncher(category, api, fragment)) as Response<List<Series>>
            }

            ensureActive()
            // A reload changes enterTime, so an older request's response is discarded here;
            // cleanup still runs but does nothing for a mismatched id.
            if (requestId != fragment.enterTime || !fragment.isAdded) return

            if (response.isSuccessful) {
                val raw = response.body() ?: emptyList()
                @Suppress("UNCHECKED_CAST")
                val processed = withContext(Dispatchers.Default, ListForEachCoroutine(null, fragment, raw) as suspend CoroutineScope.() -> List<Series>)
                if (category.key !in skipKeys) {
                    fragment.pendingIds.addAll(processed)
                }
                fragment.activity?.runOnUiThread {
                    ActionRunnable2(requestId, fragment, processed, category, 3).run()
                }
            } else {
                Log.e("ModernSeriesFragment", "❌ Failed to load series for '${category.name}': ${response.code()}")
                val code = response.code()
                // Only status codes in the HTTP range 100..599 are reported.
                if (code in 100..599) PlaybackErrorReporter.reportThrowable("series", "category_load", StatusException(code))
            }
        } catch (e: Exception) {
            // Coroutine cancellation is rethrown, while a timeout, a subclass of it, is reported
            // as a TimeoutException.
            if (e is CancellationException && e !is TimeoutCancellationException) throw e
            if (e is TimeoutCancellationException) {
                PlaybackErrorReporter.reportThrowable("series", "category_load", TimeoutException())
            } else if (e !is CancellationException) {
                PlaybackErrorReporter.reportThrowable("series", "category_load", e)
            }
            Log.e("ModernSeriesFragment", "Error loading series for category ${category.name}", e)
        } finally {
            cleanup()
        }
    }

    private suspend fun loadAllSeries(
        api: ApiService
    ): Response<List<Series>> {
        val cached = fragment.cachedSeries
        if (cached != null && fragment.hasCachedSeries && cached.isNotEmpty()) {
            return Response.success(cached)
        }
        val response = fragment.catalogueCache.fetch(ModernSeriesLauncher(category, api, fragment)) as Response<List<Series>>
        if (response.isSuccessful) {
            val list = response.body().orEmpty()
            // An empty list is never cached, so the next "all" load fetches again.
            if (list.isNotEmpty()) {
                fragment.cachedSeries = list
                fragment.hasCachedSeries = true
            }
        }
        return response
    }

    private fun cleanup() {
        if (requestId == fragment.enterTime) {
            fragment.trackedItems.remove(category.key)
        }
        if (category.key !in skipKeys && requestId == fragment.enterTime) {
            val done = fragment.activeRequests.incrementAndGet()
            // With categories all, movies, drama and favorites, two keys count, so the second
            // finished current request triggers the check.
            if (fragment.isAdded && done >= fragment.categories.count { it.key !in skipKeys }) {
                val nonSpecial = fragment.categories.filter { it.key !in skipKeys }
                // Every counted category must already have items, or nothing is shown yet.
                val allReady = nonSpecial.all { fragment.itemsByCategory.containsKey(it.key) }
                if (allReady) {
                    fragment.showPendingOrEmpty()
                }
            }
        }
    }
}
