/*
 * Loads recent films (passing true), then favorites, then movies, in that order; any Exception is
 * logged instead of thrown.
 */
package app.core

import android.util.Log

class UpdateChecker2(
    private val updater: ModernVodFragment
) {
    suspend fun check() {
        try {
            updater.loadRecentFilms(true)
            updater.loadFavorites()
            updater.refreshMovies()
        } catch (e: Exception) {
            Log.e("ModernVodFragment", "Error checking for updates", e)
        }
    }
}
