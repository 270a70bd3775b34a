/*
 * Refreshes the series catalogue silently and logs any failure instead of propagating it.
 */
package app.core

class FavoriteSeriesLoader(private val repository: ModernSeriesFragment) {
    suspend fun run() {
        try {
            repository.loadSeries(silent = true)
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops when its scope is cancelled.
            if (e is kotlinx.coroutines.CancellationException) {
                throw e
            }
            android.util.Log.w("ModernSeriesFragment", "Favorite series catalogue unavailable")
        }
    }
}
