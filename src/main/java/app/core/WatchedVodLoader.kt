/*
 * Takes the movies from the shared MediaStateManager's getUnwatchedMovies list and keeps only
 * WatchedMovie entries whose category ContentPolicy does not mark as adult. It then runs
 * RecentlyWatchedUpdater on the main dispatcher with a copy of those movies. Any exception is
 * logged instead of propagating.
 */
package app.core

import android.util.Log
import android.view.View
import com.renmerix.mooda.tv.utils.WatchedMovie
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WatchedVodLoader(
    private val fragment: ModernVodFragment,
    private val view: View,
    private val title: String
) {
    suspend fun load() {
        try {
            // requireContext throws if the fragment is detached, and the catch below logs that.
            val watchedMovies = MediaStateManager.getOrCreate(fragment.requireContext())
                .getUnwatchedMovies().filterIsInstance<WatchedMovie>()
                .filter { movie: WatchedMovie ->
                    !ContentPolicy.isAdultCategory(fragment.requireContext(), movie.movie.categoryId)
                }
                .map { it.movie }

            // The cast lets the updater object serve as the suspend block that withContext runs on
            // the main thread.
            @Suppress("UNCHECKED_CAST")
            withContext(Dispatchers.Main, RecentlyWatchedUpdater(fragment, view, title, ArrayList(watchedMovies), null) as suspend CoroutineScope.() -> Any?)
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Son izlenenler yÃ¼klenemedi", e)
        }
    }
}
