/*
 * Reloads the favourites row of a ModernVodFragment after an IO check, dropping the result when
 * the fragment's view or signed-in account changed during the wait.
 */
package app.core

import android.util.Log
import android.view.View
import com.renmerix.mooda.tv.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ModernVodFragment.refreshFavorites(expectedView: View?, accountKey: String) {
    try {
        // EmptyListChecker is the IO block (a suspend lambda): true unless both lists are empty
        @Suppress("UNCHECKED_CAST")
        val shouldRefreshMovies = withContext(
            Dispatchers.IO,
            EmptyListChecker(this@refreshFavorites, null) as suspend CoroutineScope.() -> Boolean
        )
        if (view !== expectedView || accountKey != "$server\u0000$username") return
        if (shouldRefreshMovies && cachedReplacement?.first != accountKey) {
            fetchMovies(forceRefresh = false, preferReplacement = true)
        }
        if (view !== expectedView || accountKey != "$server\u0000$username") return
        updateCategory("favorites", getString(R.string.my_favorites), filterVisibleFilms(analytics!!.getValidFavorites()))
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (error: Exception) {
        Log.e("ModernVodFragment", "Favoriler yÃ¼klenemedi", error)
    }
}
