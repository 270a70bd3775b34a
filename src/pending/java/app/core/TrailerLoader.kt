package app.core

import android.util.Log
import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.concurrent.CancellationException

/**
 * Finds the trailer of the selected film (its own trailer URL, else the YouTube key of its
 * details) and starts it inline, unless a newer details load or another film took over meanwhile.
 */
internal class TrailerLoader(
    private val generation: Int,
    private val fragment: ModernVodFragment,
    private val film: Film,
) {
    suspend fun load() {
        val direct = film.trailerUrl?.takeIf { it.isNotBlank() }
        val url = direct ?: try {
            val key = film.youtubeTrailer?.takeIf { it.isNotBlank() }
                ?: fragment.loadMovieAsync(film).takeIf { it.isSuccessful }?.body()?.info?.trailerKey
            key?.takeIf { it.isNotBlank() }?.let(NativeUtils::constructTrailerUrl)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("ModernVodFragment", "Trailer lookup failed", e)
            null
        } ?: return
        if (fragment.view == null || generation != fragment.isFragmentActive || fragment.currentFilm2?.id != film.id) return
        fragment.startInlineTrailer(film, url)
    }
}
