package app.core

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeoutException

internal suspend fun loadSeriesContent(
    loadSeriesScope: CoroutineScope,
    fragment: ModernSeriesFragment,
    context: Context,
    requestId: Long
) {
    try {
        // refreshCycle runs alongside this load and is not awaited.
        loadSeriesScope.launch {
            ModernSeriesFragment.loadSeries(fragment, false)
        }

        fragment.isLoadingSeries = true

        fragment.updateSeriesList()
        fragment.refreshUi()

        val baseUrl = RetrofitProvider.baseUrl
        val api = RetrofitProvider.getApi(fragment.server.orEmpty())

        val cacheManager = DataCacheManager.INSTANCE
        val firebaseCrashlytics = FirebaseCrashlytics.getInstance()

        firebaseCrashlytics.log("[SERIES_DEBUG] loadSeriesContent started")
        firebaseCrashlytics.log("[SERIES_DEBUG] Username: [REDACTED]")

        val cachedCategories = withContext(Dispatchers.IO) { cacheManager.getSeriesCategories(context, null) }
        // Throws if the scope was cancelled during the disk read; the next check also drops the
        // result when enterTime changed or the fragment is detached.
        loadSeriesScope.ensureActive()

        // Check if request was cancelled
        if (requestId != fragment.enterTime || !fragment.isAdded) {
            // Stale request cancelled
            return
        }

        // An empty cached list counts as invalid, the same as no cache.
        val isCacheValid = cachedCategories != null && cachedCategories.isNotEmpty()
        firebaseCrashlytics.log("[SERIES_DEBUG] isSeriesCacheValid: $isCacheValid")

        if (cachedCategories != null) {
            firebaseCrashlytics.log("[SERIES_DEBUG] cachedCategories null?: ${cachedCategories == null}")
            firebaseCrashlytics.log("[SERIES_DEBUG] cachedCategories size: ${cachedCategories.size}")
            firebaseCrashlytics.log("[SERIES_DEBUG] cachedCategories names: ${cachedCategories.take(5).map { it.name }}")

            // Use cached data
            if (cachedCategories.isNotEmpty()) {
                // A cache hit is recorded only when there is at least one cached category.
                PlaybackErrorReporter.countEvent("series", "cache_hit")
                // Using CACHE - skip API call
                val safeCategories = cachedCategories
                firebaseCrashlytics.log("[SERIES_DEBUG] Using CACHE - ${safeCategories.size} categories")

                // Apply strict global Hidden Category filtering for both cached and network paths.
                val allCategories = mutableListOf<Category>()
                val ltManager = HiddenCategoryManager.getInstance(fragment.requireContext())
                val filteredCached = safeCategories.filter { it.id !in ltManager.seriesSet }
                firebaseCrashlytics.log("[SERIES_DEBUG] Hidden filtered: ${safeCategories.size - filteredCached.size} hidden")
                firebaseCrashlytics.log("[SERIES_DEBUG] filteredCached size: ${filteredCached.size}")
                allCategories.addAll(filteredCached)
                firebaseCrashlytics.log("[SERIES_DEBUG] Total allCategories: ${allCategories.size}")

                fragment.categoryItems.clear()
                fragment.categoryItems.addAll(filteredCached)

                // Re-insert specific system categories back in logical order
                val systemCats = fragment.categories.filter { it.id == "recently_watched" || it.id == "favorites" }
                // recently_watched and favorites are taken from the current list before clearing,
                // so this path keeps only the ones already present; the week entry always goes
                // first.
                fragment.categories.clear()
                fragment.categories.add(Category("recently_added_week", fragment.getString(R.string.this_week_additions), 0))
                fragment.categories.addAll(systemCats)
                fragment.categories.addAll(filteredCached)

                // Skipped when the fragment has no activity; the lists are already updated either
                // way.
                fragment.activity?.runOnUiThread {
                    fragment.rowsModel.notifyDataSetChanged()
                    firebaseCrashlytics.log("[SERIES_DEBUG] UI updated with ${allCategories.size} categories")
                }

                // Load first 2 categories immediately
                for (category in filteredCached.take(2)) {
                    // Only the first two visible categories are loaded here.
                    fragment.loadShelfItems(category)
                }

                firebaseCrashlytics.log("[SERIES_DEBUG] Cache load COMPLETE - loading all ${filteredCached.size} categories")
                // A non-empty cache skips the network request entirely.
                return
            } else {
                // Cache payload is empty. Invalidate and refetch from API.
                firebaseCrashlytics.log("[SERIES_DEBUG] Cache payload empty/null. Invalidating series cache and refetching.")
                // An empty cache is invalidated, then execution falls through to the API fetch.
                cacheManager.clearSeriesCategories(fragment.requireContext())
            }
        } else {
            firebaseCrashlytics.log("[SERIES_DEBUG] Cache INVALID - will fetch from API")
        }

        firebaseCrashlytics.log("[SERIES_DEBUG] Fetching from API...")

        val response = fragment.requestManager.runLimited {
            api.getCategories(fragment.username, fragment.password, "get_series_categories")
        }
        // Same staleness guard as after the cache read, applied before the response touches
        // fragment state.
        loadSeriesScope.ensureActive()

        // Check if request was cancelled before applying response
        if (requestId != fragment.enterTime || !fragment.isAdded) {
            // Stale request cancelled
            return
        }

        firebaseCrashlytics.log("[SERIES_DEBUG] API response successful: ${response.isSuccessful}")
        firebaseCrashlytics.log("[SERIES_DEBUG] API response code: ${response.code()}")

        if (response.isSuccessful) {
            val categories = response.body() ?: emptyList()
            // An empty body is treated as a failure before any list is cleared, so the lists
            // already shown stay in place.
            if (categories.isEmpty()) {
                Log.w("ModernSeriesFragment", "Empty series category response; keeping existing lists")
                fragment.onLoadFailed()
                return
            }
            firebaseCrashlytics.log("[SERIES_DEBUG] API returned ${categories.size} categories")
            firebaseCrashlytics.log("[SERIES_DEBUG] API categories: ${categories.take(5).map { it.name }}")

            // Save to cache on the IO dispatcher
            withContext(Dispatchers.IO) {
                // The cache holds the unfiltered list; both paths apply the hidden filter after
                // loading, so hidden state is never baked into the cache.
                cacheManager.saveSeriesCategories(context, fragment.username, fragment.server.orEmpty(), categories)
            }
            loadSeriesScope.ensureActive()

            // Check if request was cancelled after saving
            if (requestId != fragment.enterTime || !fragment.isAdded) {
                return
            }
            firebaseCrashlytics.log("[SERIES_DEBUG] Saved to cache")

            // Apply strict global Hidden Category filtering so hidden items never show.
            val allCategories = mutableListOf<Category>()
            val ltManager = HiddenCategoryManager.getInstance(fragment.requireContext())
            val filteredApi = categories.filter { it.id !in ltManager.seriesSet }
            allCategories.addAll(filteredApi)

            // Keep page headers first
            fragment.categories.clear()
            // The network path always adds all three header entries in this fixed order, ahead of
            // the categories.
            fragment.categories.add(
                Category(
                    id = "recently_added_week",
                    name = fragment.getString(R.string.this_week_additions),
                    parentId = 0
                )
            )
            fragment.categories.add(
                Category(
                    id = "recently_watched",
                    name = fragment.getString(R.string.recently_watched),
                    parentId = 0
                )
            )
            fragment.categories.add(
                Category(
                    id = "favorites",
                    name = fragment.getString(R.string.my_favorites),
                    parentId = 0
                )
            )
            fragment.categories.addAll(allCategories)

            // Also refresh history
            fragment.categoryItems.clear()
            fragment.categoryItems.addAll(allCategories)

            fragment.activity?.runOnUiThread {
                fragment.rowsModel.notifyDataSetChanged()
            }

            // Store total number of categories for progress tracking
            fragment.totalCategoryCount = categories.size
            fragment.loadedCategoryCount.set(0)
            fragment.loadedCategoryIds.clear()

            // Load first 2 categories immediately
            for (category in filteredApi.take(2)) {
                fragment.loadShelfItems(category)
            }

            // Handle case when we have no categories to load (from API)
            if (categories.isEmpty()) {
                Log.w("ModernSeriesFragment", "[WARN]  No categories from API. Triggering aggregation immediately.")
                fragment.triggerAggregation()
            }
            fragment.refreshUi()
            fragment.updateSeriesList()
        } else {
            Log.e("ModernSeriesFragment", "Series categories load failed: HTTP ${response.code()}")
            val statusCode = response.code()
            // Only codes in 100..599 are reported; onLoadFailed runs for any unsuccessful
            // response.
            if (statusCode in 100..599) {
                PlaybackErrorReporter.reportThrowable("series", "content_load", StatusException(statusCode))
            }
            fragment.onLoadFailed()
        }
    } catch (e: Exception) {
        // TimeoutCancellationException is a CancellationException, but it is handled as a load
        // failure and reported as a TimeoutException; any other cancellation propagates.
        if (e is CancellationException && e !is TimeoutCancellationException) throw e
        if (e is TimeoutCancellationException) {
            PlaybackErrorReporter.reportThrowable("series", "content_load", TimeoutException())
        } else {
            PlaybackErrorReporter.reportThrowable("series", "content_load", e)
        }
        Log.e("ModernSeriesFragment", "Error loading series content", e)
        fragment.onLoadFailed()
    }
}
