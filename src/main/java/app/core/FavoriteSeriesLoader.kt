package app.core

/**
 * The series screen's silent catalogue load (refreshUi, while no catalogue row is cached: the
 * favourites row is filtered from it).
 */
class FavoriteSeriesLoader(private val repository: ModernSeriesFragment) {
    suspend fun run() {
        try {
            repository.loadCachedRow()
        } catch (e: Exception) {
            // Cancellation is rethrown so the coroutine still stops. Any other failure only logs a
            // warning.
            if (e is kotlinx.coroutines.CancellationException) {
                throw e
            }
            android.util.Log.w("ModernSeriesFragment", "Favorite series catalogue unavailable")
        }
    }
}
