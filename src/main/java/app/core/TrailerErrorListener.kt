/*
 * Handles a trailer player's playback errors. On an HTTP 404, a bad HTTP status or a missing file,
 * it shows the fallback image, posts the YouTube id in the background and stops the trailer. Other
 * errors are only checkpointed and logged.
 */
package app.core


import androidx.lifecycle.lifecycleScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.launch

class TrailerErrorListener(private val fragment: ModernVodFragment, private val player: ExoPlayer, private val trailer: Film, private val trailerUrl: String) : Player.Listener {
    override fun onPlayerError(e: PlaybackException) {
        // Ignores errors from a player or film the fragment has since replaced, so a stale trailer
        // cannot disturb the current one.
        if (fragment.exoPlayer != player || fragment.currentFilm2?.id != trailer.id) return

        MediaCheckpointLogger.INSTANCE.logCheckpoint("movies", "trailer_error")
        android.util.Log.e("ModernVodFragment", "ExoPlayer Error for ${trailer.title}: ${e.errorCodeName} (Code: ${e.errorCode})", e)
        
        val is404 = e.cause is androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException && 
                   (e.cause as androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException).responseCode == 404
        
        val shouldFallback = is404 || e.errorCode == androidx.media3.common.PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS || 
                             e.errorCode == androidx.media3.common.PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND
                             
        if (shouldFallback) {
            // Skipped when the fragment is detached, because activity is then null.
            fragment.activity?.runOnUiThread {
                fragment.showFallbackImage()
            }
            
            // YouTube id between "youtube/" and a trailing ".mp4"
            val trackingId = try {
                trailerUrl.substringAfter("youtube/", "")
                    .removeSuffix(".mp4")
            } catch (e: Exception) { null }

            // For example, ".../youtube/abc.mp4" gives "abc". A URL without "youtube/" gives an
            // empty id, so only a log line is written.
            if (!trackingId.isNullOrEmpty()) {
                fragment.lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
                    EarlyTrailerPoster(trackingId, trailer.title).invoke(this)
                }
            } else {
                android.util.Log.e("ModernVodFragment", "Could not extract YouTube ID from trailer URL")
            }
            // The trailer stops on every fallback, whether or not an id was found.
            fragment.stopTrailer(false)
        }
    }
}
