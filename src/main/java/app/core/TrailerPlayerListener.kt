/*
 * Follows a trailer ExoPlayer inside ModernVodFragment, keeping the title's selected state and the
 * poster fade in step with playback. Each callback first checks that this player is still the
 * fragment's current player and that the fragment has a view, so events from a replaced player or
 * after the view is gone change nothing. On a player error it records the failure, pauses playback
 * and may start EarlyTrailerPoster on the IO dispatcher.
 */
package app.core

import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class TrailerPlayerListener(
    private val fragment: ModernVodFragment,
    private val player: ExoPlayer
) : Player.Listener {

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // The title is selected whenever the player is not playing and unselected while it plays.
        if (fragment.exoPlayer == player && fragment.view != null) {
            fragment.titleView.isSelected = !isPlaying
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (fragment.exoPlayer != player || fragment.view == null) {
            return
        }
        // Only readiness with playWhenReady set shows the trailer, so a player that is ready but
        // paused leaves the poster visible.
        if (playbackState == Player.STATE_READY && fragment.exoPlayer?.playWhenReady == true) {
            fragment.trailerContainer.visibility = View.VISIBLE
            fragment.posterImage.animate().alpha(0f).setDuration(500).start()
            fragment.titleView.isSelected = false
        } else if (playbackState == Player.STATE_ENDED || playbackState == Player.STATE_IDLE) {
            fragment.titleView.isSelected = true
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        if (fragment.exoPlayer != player || fragment.view == null) {
            return
        }
        PlaybackErrorReporter.countEvent("movies", "trailer_player_error")
        // Every error is counted, but codes 2000 through 2999, behind-live-window and timeout
        // errors are not reported as throwables.
        if (error.errorCode !in 2000..2999 && error.errorCode != PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW && error.errorCode != PlaybackException.ERROR_CODE_TIMEOUT) {
            PlaybackErrorReporter.reportThrowable("movies", "trailer_player", error)
        }
        Log.e("ModernVodFragment", "Trailer error: ${error.message}")
        fragment.pausePlayback()
        fragment.titleView.isSelected = true
        fragment.currentFilm2?.let { movie ->
            val trailerUrl = movie.youtubeTrailer
            // With a null or empty trailer URL, nothing more runs after the pause.
            if (!trailerUrl.isNullOrEmpty()) {
                NativeUtils.constructTrailerUrl(trailerUrl)
                val trailerId = movie.title
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    EarlyTrailerPoster(trailerUrl, trailerId).invoke(this)
                }
            }
        }
    }
}
