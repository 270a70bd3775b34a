/*
 * Reloads recent films on the owning fragment without showing status messages.
 */
package app.core

internal class ResumeCoroutine(private val owner: ModernVodFragment) {
    suspend operator fun invoke(): Unit {
        owner.loadRecentFilms(showMessages = false)
    }
}
