/*
 * Turns one ExoPlayer's state changes and errors into live TV actions on the activity. Each
 * callback returns at once unless this player is still activity.player. State changes go through a
 * duplicate filter, then buffering and ready trigger a channel reload, ready also restores saved
 * track choices once per playing run, and ended or error hands off to a radio reconnect, a
 * time-shift resume, or live outage handling. Format detection runs on track and size changes
 * while the info bar is shown.
 */
package com.renmerix.mooda.tv.activities

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import app.core.PlaybackErrorReporter
import app.core.RegexUtils
import app.core.StringUtils
import app.core.TrackRestoreRunnable

class PlayerEventListener(
    private val activity: MainActivity,
    private val player: ExoPlayer
) : Player.Listener
{
    override fun onPlaybackStateChanged(playbackState: Int)
    {
        if (activity.player != player) return
        // playerSessionId stores the last playback state seen here. A repeated state returns
        // early, so each transition is handled once.
        if (activity.playerSessionId == playbackState) return
        activity.playerSessionId = playbackState
        RegexUtils.logDebug("ðŸ”„ PLAYBACK STATE: ", when (playbackState) {
            Player.STATE_IDLE -> "STATE_IDLE"
            Player.STATE_BUFFERING -> "STATE_BUFFERING"
            Player.STATE_READY -> "STATE_READY"
            Player.STATE_ENDED -> "STATE_ENDED"
            else -> StringUtils.wrapNumber(playbackState, "UNKNOWN_STATE(", ")")
        })
        // On a locked channel the state is logged, but none of the handling below runs.
        if (activity.isChannelLocked) return
        when (playbackState) {
            Player.STATE_IDLE -> {
                MainActivity.debugLog("")
                MainActivity.debugLog("Player not prepared or released")
            }
            Player.STATE_BUFFERING -> {
                MainActivity.debugLog("ðŸ“¡ BUFFERING - Loading stream...")
                if (!activity.isChannelLocked)
                {
                    // The buffering start time is taken from elapsedRealtime and cleared to
                    // TIME_UNSET once the stream is ready.
                    activity.bufferingStartMs = SystemClock.elapsedRealtime()
                    MainActivity.reloadChannels(activity,
                        "player buffering")
                }
            }
            Player.STATE_READY -> {
                MainActivity.debugLog("[OK] STREAM READY - Playing")
                activity.showTimeshiftGuide()
                activity.bufferingStartMs = C.TIME_UNSET
                if (activity.isChannelLocked) {
                    activity.cancelLiveHealthMonitoring("radio state ready")
                    activity.cancelPendingRetries()
                } else {
                    MainActivity.reloadChannels(activity,
                        "player ready")
                }
                if (activity.channelChangedFlag)
                {
                    MainActivity.debugLog("âœ… Channel switch completed successfully")
                    activity.channelChangedFlag = false
                }

                // Reaching ready cancels pending retries in every case, not only when a channel
                // switch just finished.
                activity.cancelPendingRetries()
                activity.player?.let { exoPlayer ->
                    // Ensure player starts when ready if auto-start is allowed
                    if (!exoPlayer.isPlaying && !activity.viewModel.pausedByUser) {
                        exoPlayer.play()
                    }
                }
                if (activity.infoBarVisible) {
                    activity.detectStreamFormat()
                }
                // Track restore runs only while playing is false, and playing is set afterwards,
                // so the restore happens once until something clears the flag.
                if (!activity.playing)
                {
                    try
                    {
                        val prefs = activity.getSharedPreferences("mooda_track_prefs", Context.MODE_PRIVATE)
                        val channelId = activity.currentChannel?.getStreamId()
                        // The audio keys are per channel: a stream id of 42 reads
                        // preferred_audio_track_42 and preferred_audio_track_index_42. Without a
                        // channel the defaults -1 and 0 are used, while the subtitle key is shared
                        // by all channels.
                        val savedAudioTrack =
                            if (channelId != null) prefs.getInt("preferred_audio_track_$channelId", -1) else -1
                        val savedAudioTrackIndex =
                            if (channelId != null) prefs.getInt("preferred_audio_track_index_$channelId", 0) else 0
                        val savedSubtitleTrack = prefs.getInt("preferred_subtitle_track", -1)
                        val exoPlayer = activity.player
                        // The player, playback generation and channel id are captured now and
                        // passed to the runnable, so it receives the values as they were when it
                        // was posted.
                        val playbackGeneration = activity.playbackGeneration
                        val mainActivity = activity
                        val channelIdSnapshot = channelId
                        MainActivity.debugLog(
                            "ðŸ”„ Restoring track preferences - Audio: $savedAudioTrack, Subtitle: $savedSubtitleTrack"
                        )
                        // The restore is posted to the main looper one second after ready.
                        Handler(Looper.getMainLooper()).postDelayed(
                            TrackRestoreRunnable(
                                mainActivity,
                                channelIdSnapshot,
                                exoPlayer,
                                savedAudioTrack,
                                playbackGeneration,
                                savedAudioTrackIndex,
                                savedSubtitleTrack
                            ),
                            1000L
                        )
                    }
                    catch (e: Exception) { RegexUtils.logDebug("", e.message) }
                    activity.playing=true
                }
            }
            Player.STATE_ENDED -> {
                MainActivity.debugLog("")
                if (activity.isChannelLocked)
                {
                    // Locked channels reconnect instead of going through outage handling.
                    MainActivity.scheduleRadioReconnect(activity,
                        "audio stream ended")
                    return
                }
                // A successful time-shift resume takes the place of any outage handling.
                if (MainActivity.tryResumeTimeShift(activity))
                {
                    return
                }
                if (!activity.timeShiftActive)
                {
                    // Outage handling runs only when time-shift is off, and it is not shown to the
                    // user.
                    activity.handleLiveChannelOutage(
                        "Stream ended",
                        userFacing = false
                    )
                }
            }
        }
    }

    override fun onPlayerError(error: PlaybackException)
    {
        if (activity.player != player) return
        // The error is recorded, counted and reported before any early return, so it is logged
        // even when time-shift or a lock then takes over.
        activity.mediaController.recordEvent(
            "player_error",
            player,
            SystemClock.elapsedRealtime()
        )
        PlaybackErrorReporter.countEvent("live_tv", "player_error")
        PlaybackErrorReporter.reportThrowable("live_tv", "player_error", error)
        if (MainActivity.tryResumeTimeShift(activity)) { return }
        MainActivity.debugLog("${error.errorCode}: ${error.message}")
        if (activity.isChannelLocked) { return }
        
        MainActivity.debugLog("ðŸ”§ Handling player error...")
        
        // EÄŸer kanal deÄŸiÅŸiyorduysa, flag'i temizle
        if (activity.channelChangedFlag)
        {
            MainActivity.debugLog("ðŸ”„ Resetting isChangingChannel flag due to error")
            // An error during a channel switch clears the switch flag and any pending retries, so
            // the next ready is not treated as the end of that switch.
            activity.channelChangedFlag = false
            activity.cancelPendingRetries()
        }
        
        // Stream player error codes and handle specific cases
        when (val cause = error.cause) {
            is HttpDataSource.InvalidResponseCodeException -> {
                val responseCode = cause.responseCode
                RegexUtils.logHttpCode(responseCode,
                    "ðŸ“¡ HTTP Error Code: ")
                when (responseCode) {
                    403 -> {
                        MainActivity.debugLog("â›” HTTP 403: Channel forbidden/not authorized")
                    }
                    404 -> {
                        MainActivity.debugLog("â›” HTTP 404: Channel not found")
                    }
                    502, 503 -> {
                        MainActivity.debugLog("$responseCode: Server error, will try reconnect")
                    }
                    else -> {
                        MainActivity.debugLog("$responseCode: Unknown HTTP error")
                    }
                }
            }
        }
        
        // Errors that were not absorbed by time-shift or a lock end here as a non-user-facing
        // outage with the error code.
        activity.handleLiveChannelOutage(
            "Player error: ${error.errorCode}",
            userFacing = false
        )
    }

    override fun onRenderedFirstFrame()
    {
        if (activity.player != player) { return }
        // The first rendered frame counts as a playback tick, just like the frame callbacks in the
        // analytics listener.
        MainActivity.recordPlaybackTick(activity)
    }

    override fun onTracksChanged(tracks: Tracks)
    {
        if (activity.player != player) { return }
        if (activity.infoBarVisible) {
            activity.detectStreamFormat()
        }
    }

    override fun onVideoSizeChanged(videoSize: androidx.media3.common.VideoSize)
    {
        if (activity.player != player) { return }
        // Sizes with zero width or height are skipped, so format detection only sees real video
        // dimensions.
        if (activity.infoBarVisible && videoSize.width > 0 && videoSize.height > 0) {
            activity.detectStreamFormat()
        }
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        // Buffer reset YOK
    }
}

// The live player's event record. `activity.mediaController` is the activity's (Android's) media
// controller, and nothing in the tree keeps player events apart from the live TV's debug log, so
// the event goes there with the player's state and the time since boot.
private fun android.media.session.MediaController?.recordEvent(event: String, player: ExoPlayer, atMs: Long) {
    MainActivity.debugLog("[EVENT] $event (state ${player.playbackState}) at $atMs ms")
}
