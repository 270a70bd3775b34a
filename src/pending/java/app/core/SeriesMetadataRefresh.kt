package app.core

import android.util.Log
import android.view.View
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Checks the series list off the main thread and reloads the catalogue when its metadata changed.
 */
internal suspend fun ModernSeriesFragment.refreshSeriesMetadata(
    expectedView: View?,
    accountKey: String,
    fresh: List<SeriesModel>
) {
    try {
        // The list comparison runs on Dispatchers.Default to keep it off the main thread.
        val metadataChanged = withContext(Dispatchers.Default) {
            MediaListScanner(fresh)
        }
        // Checked again after suspending: stop if the view was recreated, the account changed or
        // the fragment was detached. The NUL separator keeps "a"+"bc" and "ab"+"c" apart.
        if (view !== expectedView || accountKey != "$server\u0000$username" || !isAdded) return
        if (metadataChanged) {
            val metadataResponse = loadSeries(forceRefresh = true)
            if (
                metadataResponse.isSuccessful &&
                !metadataResponse.body().orEmpty().isNullOrEmpty() &&
                view === expectedView &&
                accountKey == "$server\u0000$username"
            ) {
                // The key is recorded only after a successful, non-empty reload.
                currentSeries = accountKey
                val filter = catalogueState?.activeFilter
                // The filter is reapplied only if one is active beyond the default ("ALL" at level
                // 0).
                if (filtersEnabled && filter != null && (filter.category != "ALL" || filter.level > 0)) {
                    applyCatalogueFilter(catalogueState?.searchQuery ?: "", true)
                }
            }
        } else {
            currentSeries = accountKey
        }
    } catch (cancelled: CancellationException) {
        // Rethrown so cancellation is not logged as a refresh failure.
        throw cancelled
    } catch (error: Exception) {
        Log.w("ModernSeriesFragment", "Series catalogue metadata background refresh unavailable", error)
    }
}
