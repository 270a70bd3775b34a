package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ResultUpdater(
    private val serverIndex: Int,
    private val session: ModernVodFragment,
    private val target: Film,
    private val key: String,
    private val value: String,
) {
    suspend fun update() {
        val url = withContext(Dispatchers.IO) {
            StreamUrlResolver(session, key, value, target).run(this)
        }
        // The resolve suspends, so the URL is applied only if serverIndex still matches and the
        // same film is still current (the selection, currentFilm2, as TrailerLoader checks it);
        // otherwise it is dropped. A null URL changes nothing.
        if (serverIndex == session.isFragmentActive) {
            val currentFilm = session.currentFilm2
            if (currentFilm != null && currentFilm.id == target.id) {
                if (url != null) {
                    val id = target.id
                    session.selectedId = id
                    session.lastQuery = url
                    target.trailerUrl = url
                    session.startInlineTrailer(target, url)
                }
            }
        }
    }
}
