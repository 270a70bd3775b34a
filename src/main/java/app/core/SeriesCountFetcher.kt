package app.core

import android.util.Log
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import java.util.concurrent.CancellationException

/**
 * Fetches the series info after a short delay to get the season count.
 */
internal suspend fun CoroutineScope.fetchSeriesCount(fragment: ModernSeriesFragment, view: View?, series: Series) {
    // The short delay lets a quickly replaced view cancel this before any request is sent.
    delay(300L)
    if (!isActive) return
    try {
        val username = fragment.username
        val password = fragment.password
        val response = withTimeout(25000L) {
            fragment.requestSeriesInfo(series, username, password)
        }
        
        // Drop the result if the fragment's view or selected series changed while the request was
        // pending.
        if (isActive && fragment.view == view && fragment.currentItem2?.seriesId == series.seriesId) {
            if (response.isSuccessful && response.body() != null) {
                val seriesResponse = response.body()!!
                val seasons = seriesResponse.episodes ?: emptyMap()
                // Only responses with at least one non-empty season are cached; the count task
                // runs either way.
                if (seasons.values.any { it.isNotEmpty() }) {
                    fragment.seriesInfoById[series.seriesId] = seriesResponse
                }
                
                withContext(Dispatchers.Main) {
                    if (fragment.currentItem2?.seriesId == series.seriesId) fragment.showSeasonCounts(seriesResponse)
                }
            }
        }
    } catch (e: Exception) {
        // Real cancellation propagates, while the 25-second timeout is only logged like any other
        // failure.
        if (e is CancellationException && e !is TimeoutCancellationException) {
            throw e
        }
        Log.e("ModernSeriesFragment", "Failed to fetch series info for season count")
    }
}
