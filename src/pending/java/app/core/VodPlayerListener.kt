package app.core

import android.view.View
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Watches the film screen's inline trailer player (ModernVodFragment.getPlayer2): a trailer that
 * ends gives the poster back, one that fails is reported and stopped. Events of a player the
 * fragment has since replaced are ignored.
 */
class VodPlayerListener(private val fragment: ModernVodFragment, private val player: ExoPlayer) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        if (fragment.exoPlayer !== player || playbackState != Player.STATE_ENDED) return
        fragment.trailerFinished = true
        if (fragment.isAdded) {
            fragment.trailerContainer.visibility = View.GONE
            fragment.onTrailerHidden()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        if (fragment.exoPlayer !== player) return
        MediaCheckpointLogger.INSTANCE.logCheckpoint("movies", "trailer_error")
        PlaybackErrorReporter.reportThrowable("movies", "trailer_playback", error)
        fragment.stopTrailer(false)
    }
}
