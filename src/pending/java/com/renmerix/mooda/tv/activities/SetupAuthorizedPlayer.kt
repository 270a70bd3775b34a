/*
 * Builds and starts the ExoPlayer for a movie playback session, and finishes setup once a VLC
 * teardown gate opens. setupAuthorizedPlayer returns early unless the session is still current and
 * playback is allowed. It then creates the track selector, an OkHttp-backed data source carrying
 * the stream headers, and the player. Its listener drops stale events, shows buffering, loads
 * metadata in the background on ready and closes the activity at the end.
 */
package com.renmerix.mooda.tv.activities

import android.content.Context
import android.util.Log
import android.view.View
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import app.core.InputSanitizer
import app.core.LoadControlFactory
import app.core.PlaybackErrorReporter
import app.core.PlaybackSession
import app.core.StreamHeaders
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

internal fun MoviePlayerActivity.setupAuthorizedPlayer(playbackSession: PlaybackSession, seekPosition: Long?) {
        // Cleared before the guard checks, so it is null even when setup returns early.
        playerSurface = null
        if (!isPlaybackAllowed() || usingVlcFallback || currentSession?.generation != playbackSession.generation || playbackGuard.isBlocked) return
        try {
            val loadControl = LoadControlFactory.createLoadControl(this)
            val selector = DefaultTrackSelector(this)
            // Stored before the player is built, so helpers such as the subtitles-off action use
            // this same selector.
            trackSelector = selector
            val renderersFactory = DefaultRenderersFactory(this)
                .setEnableDecoderFallback(true)
                .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
                .setEnableAudioTrackPlaybackParams(true)
            val streamHeaders = StreamHeaders.buildHeaders(this)
            val userAgent = streamHeaders["User-Agent"] ?: "MoodaTV/3.0"
            val httpClient = OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .build()
            val httpDataSourceFactory = OkHttpDataSource.Factory(httpClient)
                .setUserAgent(userAgent)
                .setDefaultRequestProperties(streamHeaders)
            // Local URIs such as files and content are read directly, while HTTP(S) goes through
            // the OkHttp factory with the headers above.
            val dataSourceFactory = DefaultDataSource.Factory(this, httpDataSourceFactory)
            // DRM is unsupported for every item, so protected streams cannot play.
            val mediaSourceFactory = DefaultMediaSourceFactory(dataSourceFactory)
                .setDrmSessionManagerProvider { DrmSessionManager.DRM_UNSUPPORTED }
            val player = ExoPlayer.Builder(this)
                .setRenderersFactory(renderersFactory)
                .setMediaSourceFactory(mediaSourceFactory)
                .setLoadControl(loadControl)
                .setTrackSelector(selector)
                .build()
            exoPlayer = player
            moviePlayerView.player = player
            // Restores the saved screen mode, clamped to the valid range: with screenModeCount 4,
            // a stored 7 becomes 3. A count below 1 makes coerceIn throw.
            if (isPhoneContentMode) {
                val savedMode = getSharedPreferences("mooda_phone_content_player", Context.MODE_PRIVATE)
                    .getInt("phone_content_screen_mode_index", 0)
                screenModeIndex = savedMode.coerceIn(0, screenModeCount - 1)
                applyScreenMode(screenModeIndex)
            }

            val expectedSessionId = playbackSession.generation

            val listener = object : Player.Listener {
                override fun onPlaybackStateChanged(playbackState: Int) {
                    // Each callback first ignores events from a player or session that has been
                    // replaced.
                    if (!isCurrentPlayer(player, expectedSessionId)) return
                    when (playbackState) {
                        Player.STATE_BUFFERING -> loadingView.visibility = View.VISIBLE
                        Player.STATE_READY -> {
                            onPlayerReady()
                            showControlsOverlay()
                            // Runs on every transition to READY, so a rebuffer starts another
                            // metadata request.
                            activityScope.launch(Dispatchers.IO) { loadMovieMetadata() }
                        }
                        Player.STATE_ENDED -> finish()
                    }
                }

                override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
                    if (!isCurrentPlayer(player, expectedSessionId)) return
                    // Empty or missing titles leave the title view as it is, and a found year is
                    // reattached after the extracted title.
                    mediaMetadata.title?.takeIf { it.isNotEmpty() }?.let { rawTitle ->
                        val title = rawTitle.toString()
                        val year = extractYear(title)
                        titleView.text = year?.let { value ->
                            "${extractTitle(title)} ${formatYear(value)}"
                        } ?: title
                    }
                }

                override fun onTracksChanged(tracks: Tracks) {
                    if (!isCurrentPlayer(player, expectedSessionId)) return
                    // Default tracks are applied at most once while tracksReady stays set, and
                    // this block never clears it.
                    if (!tracksReady) {
                        tracksReady = true
                        applyDefaultTracks()
                    }
                    // The flag is read but not cleared here, so every tracks change refreshes both
                    // lists while it is set.
                    if (needsTrackRefresh) {
                        refreshSubtitles()
                        refreshAudio()
                    }
                }

                override fun onPlayerError(error: PlaybackException) {
                    handlePlayerError(player, expectedSessionId, error)
                }
            }

            playerEventListener = listener
            player.addListener(listener)
            val safeUrl = InputSanitizer.sanitizeUrlOrDefault(streamUrl, "")
            // Rejected URLs come back as the empty default and close the activity before any media
            // item is set.
            if (safeUrl.isEmpty()) {
                Log.e("MoviePlayerActivity", "Rejected movie URL before Exo playback")
                finish()
                return
            }
            player.setMediaItem(MediaItem.fromUri(safeUrl))
            player.prepare()
            if (seekPosition != null) player.seekTo(seekPosition)
            // Also applied once up front, in addition to the first-tracks call in the listener.
            applyDefaultTracks()
            player.play()
        } catch (e: Exception) {
            // Cancellation still logs and finishes the activity but is not reported.
            if (e !is CancellationException) {
                PlaybackErrorReporter.report("playback", "movie_prepare", e)
            }
            Log.e("MoviePlayerActivity", "Error setting up player", e)
            finish()
        }
}

/**
 * Finalizes player setup once the series VLC teardown gate has been passed.
 *
 * Clears the pending setup job and, if [playerSession] is still the current session and the player
 * is ready, applies the given resume position.
 */
private suspend fun MoviePlayerActivity.finishAuthorizedPlayerSetup(
    playerSession: PlaybackSession,
    resumePositionMs: Long?,
) {
    // Suspends until the gate reports teardown, and the rest runs only after that.
    vlcTeardownGate.awaitTeardown()

    setupPlayerJob = null
    val activeSession = currentSession
    if (activeSession == null) return
    // Compares the active sessionId against this session's generation, and a mismatch drops the
    // resume.
    if (activeSession.sessionId != playerSession.generation) return
    if (!isPlayerReady()) return

    applyResumePosition(resumePositionMs)
    // Cleared only after the resume is applied, so early returns keep the pending position.
    pendingResumePosition = null
}
