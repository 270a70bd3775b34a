package app.core

import android.util.Log
import android.view.View
import com.renmerix.mooda.tv.utils.WatchedMovie
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WatchedVodLoader(
    private val fragment: ModernVodFragment,
    private val view: View,
    private val title: String
) {
    suspend fun load() {
        try {
            // requireContext throws once the fragment is detached, and the catch below only logs
            // that.
            val watchedMovies = MediaStateManager.CACHE.forContext(fragment.requireContext())
                .getUnwatchedMovies()
                .filter { movie: WatchedMovie ->
                    !app.utils.StringChecks.isAdultCategory(fragment.requireContext(), movie.getMovie().categoryName())
                }
                .map { it.getMovie() }

            // The updater touches views, so it runs on the main thread with the already filtered
            // list.
            withContext(Dispatchers.Main) {
                RecentlyWatchedUpdater(fragment, view, title, watchedMovies).update()
            }
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Son izlenenler yÃ¼klenemedi", e)
        }
    }
}
