package app.core

import android.util.Log
import com.renmerix.mooda.tv.utils.NativeUtils
import java.util.concurrent.CancellationException

/**
 * Finds the trailer of the selected film (its own trailer URL, else the YouTube key of its
 * details, resolved on the trailer servers) and starts it inline, unless a newer details load or
 * another film took over meanwhile.
 */
internal class TrailerLoader(
    private val generation: Int,
    private val fragment: ModernVodFragment,
    private val film: Film,
) {
    suspend fun load() {
        val direct = film.trailerUrl?.takeIf { it.isNotBlank() }
        if (direct != null) {
            if (isCurrent()) fragment.startInlineTrailer(film, direct)
            return
        }
        val key = try {
            film.youtubeTrailer?.takeIf { it.isNotBlank() }
                ?: fragment.loadMovieAsync(film).takeIf { it.isSuccessful }?.body()?.info?.trailerKey
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("ModernVodFragment", "Trailer lookup failed", e)
            null
        }?.takeIf { it.isNotBlank() } ?: return
        if (!isCurrent()) return
        // The trailer server's file for the key is checked first: ResultUpdater asks for the
        // download and tries the second server when it is missing, then keeps the URL on the film.
        ResultUpdater(generation, fragment, film, NativeUtils.constructTrailerUrl(key), key).update()
    }

    private fun isCurrent(): Boolean =
        fragment.view != null && generation == fragment.isFragmentActive && fragment.currentFilm2?.id == film.id
}
