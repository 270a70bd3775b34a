/*
 * Listens to one radio ExoPlayer and acts only while the channel is locked and that player is
 * still the activity's radioPlayer. Callbacks from a player that has since been replaced are
 * ignored.
 */
package com.renmerix.mooda.tv.activities

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.core.PlaybackErrorReporter

class RadioPlayerListener(
    private val activity: MainActivity,
    private val player: ExoPlayer
) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        if (!activity.isChannelLocked || activity.radioPlayer !== player) return
        when (state) {
            // Reaching READY resets errorAttempts to zero, while an ended stream schedules a
            // reconnect.
            Player.STATE_READY -> activity.errorAttempts = 0
            Player.STATE_ENDED -> activity.scheduleRadioReconnect("audio stream ended")
        }
    }

    /**
     * The error is counted and reported under the radio tag before a reconnect is scheduled, and
     * the reconnect reason carries the error code.
     */
    override fun onPlayerError(error: PlaybackException) {
        if (!activity.isChannelLocked || activity.radioPlayer !== player) return
        PlaybackErrorReporter.countEvent("radio", "player_error")
        PlaybackErrorReporter.reportThrowable("radio", "player_error", error)
        activity.scheduleRadioReconnect("audio error ${error.errorCode}")
    }
}
