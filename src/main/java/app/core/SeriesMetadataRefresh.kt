/*
 * Runs MediaListScanner on fresh with Dispatchers.Default and acts only while the same view,
 * account and attached state hold. Unchanged metadata just stores accountKey in currentSeries,
 * while changed metadata reloads the catalogue first.
 */
package app.core

import android.util.Log
import android.view.View
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Checks the series list off the main thread and reloads the catalogue when its metadata changed.
 */
internal suspend fun ModernSeriesFragment.refreshSeriesMetadata(
    expectedView: View?,
    accountKey: String,
    fresh: List<Series>
) {
    try {
        @Suppress("UNCHECKED_CAST")
        val metadataChanged = withContext(Dispatchers.Default, MediaListScanner(fresh, null) as suspend CoroutineScope.() -> Boolean)
        // isAdded is also required here, so a detached fragment does nothing.
        if (view !== expectedView || accountKey != "$server\u0000$username" || !isAdded) return
        if (metadataChanged) {
            val metadataResponse = fetchSeriesCatalogue(true, false)
            // currentSeries is updated only after a successful, non-empty reload for the same view
            // and account, otherwise it keeps its previous value.
            if (
                metadataResponse.isSuccessful &&
                !metadataResponse.body().orEmpty().isNullOrEmpty() &&
                view === expectedView &&
                accountKey == "$server\u0000$username"
            ) {
                currentSeries = accountKey
                // A running search is run again over the reloaded catalogue.
                val query = searchPanel?.query
                if (searchActive && !query.isNullOrEmpty()) {
                    loadShelf(query, true)
                }
            }
        } else {
            currentSeries = accountKey
        }
    } catch (cancelled: CancellationException) {
        // Cancellation propagates, and other failures are logged as warnings.
        throw cancelled
    } catch (error: Exception) {
        Log.w("ModernSeriesFragment", "Series catalogue metadata background refresh unavailable", error)
    }
}
