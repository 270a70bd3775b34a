package com.renmerix.mooda.tv.activities

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import app.core.PlaybackErrorReporter

class AuthorizedPlayerListener(
    val activity: SeriesPlayerActivity,
    val player: ExoPlayer,
    val sessionId: Long
) : Player.Listener {
    override fun onPlaybackStateChanged(playbackState: Int) {
        // Callbacks from a replaced player or an older session are ignored.
        if (!activity.isExoSessionCurrent(player, sessionId)) {
            return
        }

        // Media3 states: 2 is buffering, 3 is ready, 4 is ended.
        when (playbackState) {
            2 -> activity.showLoading()
            3 -> {
                activity.hideLoading()
                activity.startProgressUpdates()
            }

            4 -> {
                if (!activity.skipNextEpisodePrompt) {
                    activity.navigateEpisode(1)
                }
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        if (!activity.isExoSessionCurrent(player, sessionId)) {
            return
        }

        // Codes outside 1000..9999 collapse to 0, e.g. code 42 logs series_exo_code_0.
        PlaybackErrorReporter.countEvent(
            "playback",
            "series_exo_code_${error.errorCode.takeIf { it in 1000..9999 } ?: 0}"
        )

        activity.handlePlaybackFailure(
            error = error,
            source = "exo",
            expectedSessionId = sessionId
        )
    }

    override fun onTracksChanged(tracks: Tracks) {
        if (!activity.isExoSessionCurrent(player, sessionId)) {
            return
        }

        // Subtitle settings are applied only on the first track change while pendingStart is
        // false.
        if (!activity.pendingStart) {
            activity.pendingStart = true
            activity.applySubtitleSettings()
        }

        // Track lists are rebuilt only while the overlay is showing.
        if (activity.overlayVisible) {
            activity.populateAudioTracks()
            activity.populateSubtitleTracks()
        }
    }
}
