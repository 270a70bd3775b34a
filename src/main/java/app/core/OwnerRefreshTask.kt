/*
 * Reloads recent films by calling loadRecentFilms with false.
 */
package app.core

suspend fun ModernVodFragment.refreshOwner() {
    loadRecentFilms(false)
}
