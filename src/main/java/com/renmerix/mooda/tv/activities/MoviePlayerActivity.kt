/*
 * Plays one film full screen, either with ExoPlayer or with a VlcPlayer drawing into a VLC layout.
 * VLC is used when the settings prefer it, when the film looks like AVI, or when the fallback
 * session asks for it. onCreate reads the intent, builds the Film record and stream URL, and then
 * either shows a resume dialog or calls setupPlayer. setupPlayer waits on the paired-playback
 * controller before bindFallbackMovie creates the engine for the current playbackSession
 * generation. Engine errors go through reportFailure, whose policy decision ignores them, hands
 * over to VLC through startApprovedVlcFallback (which binds again), or ends the activity. The
 * flags exiting, playbackFailed, stopRequested, inForeground and overlayVisible gate most paths,
 * and watch progress goes to MediaStateManager every 30 seconds and on pause, exit and paired
 * stop.
 */
package com.renmerix.mooda.tv.activities

import app.core.AppHelper
import app.core.AudioTrackAdapter
import app.core.ContentPlaybackFailureContext
import app.core.FailureSnapshot
import app.core.Film
import app.core.InputSanitizer
import app.core.ItemAdapter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import app.core.LanguageSettings
import app.core.LayoutIds2
import app.core.MediaStateManager
import app.core.OverlayDrawableManager
import app.core.PairedPlaybackController
import app.core.PairingCredentialStore
import app.core.DimensionRange
import app.core.PlaybackErrorKind
import app.core.PlaybackErrorReporter
import app.core.PlaybackSession
import app.core.PlayerViews
import app.core.ViewIds
import app.core.StreamHeaders
import app.core.StringUtils
import app.core.SwipeBackGestureDetector
import app.core.ThemeHelper
import app.core.ThemeManager
import app.core.TouchGestureTracker
import app.core.TrackItem
import app.core.TvHelpers
import app.core.TrailerUtils
import app.core.ViewEffects
import app.core.VlcPlayer
import app.core.AppUtils
import android.app.Activity
import android.app.Dialog
import android.app.PictureInPictureParams
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.Rational
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.CaptionStyleCompat
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.ContentPlaybackErrorClassifier
import com.renmerix.mooda.tv.utils.NativeContentFallbackPolicy
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.videolan.libvlc.util.VLCVideoLayout
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Carries Media3's unstable-API annotation on the whole activity, so its uses of unstable Media3
 * members need no separate opt-in.
 */
@UnstableApi
class MoviePlayerActivity : FragmentActivity() {
    /**
     * Points to exoPlayerView or exoTextureView, chosen in onCreate from the
     * exo_texture_view_enabled setting; every ExoPlayer attachment, resize mode and subtitle style
     * goes through this reference.
     */
    private lateinit var playerView: PlayerView
    private lateinit var exoPlayerView: PlayerView
    private lateinit var exoTextureView: PlayerView
    /**
     * Surface the VlcPlayer draws into; it is made visible and the Exo views hidden whenever a VLC
     * bind runs.
     */
    private lateinit var vlcVideoLayout: VLCVideoLayout
    /**
     * Takes a per-mille value computed in updateProgressUI from position and duration, not
     * milliseconds.
     */
    private lateinit var bottomSeekBar: ProgressBar
    private lateinit var loadingOverlay: View
    private lateinit var vodOverlay: View
    private lateinit var movieTitleView: TextView
    private lateinit var movieRatingView: TextView
    private lateinit var movieDurationView: TextView
    private lateinit var moviePosterView: ImageView
    private lateinit var movieGenreView: TextView
    private lateinit var movieYearView: TextView
    private lateinit var movieDescriptionView: TextView
    private lateinit var audioTracksRecycler: RecyclerView
    private lateinit var subtitleTracksRecycler: RecyclerView
    private lateinit var btnScreenMode: Button
    private lateinit var btnBackToMovie: Button
    private lateinit var btnCloseContentPlayer: Button
    
    /**
     * The live ExoPlayer, replaced on every non-VLC bind; releaseExoForVlc nulls it before
     * releasing, so callbacks from the old instance fail the identity check in isCurrentPlayer.
     */
    internal var exoPlayer: ExoPlayer? = null
    /**
     * Kept across binds of the same source and reused by the VLC branch of bindFallbackMovie; it
     * is stopped and nulled when the source epoch changes, on exit and on destroy.
     */
    internal var vlcPlayer: VlcPlayer? = null
    /**
     * Created together with each ExoPlayer and cleared in releaseExoForVlc; subtitle settings and
     * track selection read it and do nothing while it is null.
     */
    internal var trackSelector: DefaultTrackSelector? = null
    
    /**
     * Seeded in onCreate from the secondary_player setting, then overwritten by each bind; every
     * engine-specific branch in the class reads it, so it must match the engine that actually
     * exists.
     */
    internal var usingVlc = false
    /**
     * Stream id from the intent (int or string extra) or from the parsed Film; zero or less means
     * unknown, which changes how the fallback source key and the stream URL are built.
     */
    private var streamId = 0
    private var movie: Film? = null
    /**
     * Watch-time store used both for the resume lookup in onCreate and for every recordWatchTime
     * call.
     */
    private lateinit var pairingSession: MediaStateManager
    /**
     * While true, playback stays paused: showOverlay pauses the engine and hideOverlay resumes it,
     * and key handling switches from seeking to focus navigation.
     */
    private var overlayVisible = false
    /**
     * The resume dialog while it exists; dispatchKeyEvent hands keys to it and onUserLeaveHint
     * skips picture-in-picture while it shows.
     */
    internal var resumeDialog: Dialog? = null
    /**
     * False until the current bind first reaches READY (Exo) or stops preparing (VLC); it makes
     * applySubtitleSettings run once per bind and tells the fallback policy whether the stream was
     * still opening.
     */
    private var streamReady = false
    /**
     * Terminal flag set by reportFailure; once set, keys, overlay changes, fallbacks and further
     * reports are all refused.
     */
    private var playbackFailed = false
    /**
     * Set by exitPlayer and onDestroy; makes exitPlayer run only once and blocks later callbacks
     * from touching released players.
     */
    private var exiting = false
    /**
     * Position to bind again from; a non-null value makes onResume call setupPlayer, and it
     * survives a cancelled teardown wait or a paired-playback stop.
     */
    private var pendingResumeMs: Long? = null
    /**
     * Set by stopForPairedPlayback; blocks hideOverlay, fallback starts and onResume restarts
     * until onStop clears it again.
     */
    internal var stopRequested = false

    /**
     * Fallback state from NativeContentFallbackPolicy: generation tags the current bind, epoch
     * tags the source, and fallback marks that VLC has been chosen.
     */
    private var playbackSession: PlaybackSession? = null
    /**
     * Whether initialErrorKind has already been captured for this source; reset when the source
     * epoch changes.
     */
    private var fallbackRecorded = false
    /**
     * Start position of the latest bind; reportFailure uses it as the floor for the reported
     * position.
     */
    private var startPositionMs = 0L
    private
    /**
     * Holds the seek bar and time labels; shown with the overlay or for three seconds after a
     * seek.
     */
    lateinit var seekBarContainer: View

    private
    lateinit var currentTimeView: TextView
    private
    lateinit var totalTimeView:
            TextView

    /**
     * Wall-clock time of the last progress save, compared with saveIntervalMs in updateProgressUI.
     */
    private var lastSaveMs = 0L

    private val saveIntervalMs = 30 * 1000L
    /**
     * Both the hold delay before touch seeking starts and the period between repeated touch seeks.
     */
    private val idleCheckMs = 250L
    /**
     * Touch-down position and time, used on touch-up to tell a short tap (under 300 ms) from a
     * hold and to find the tapped zone.
     */
    private var touchX = 0f
    private var touchY = 0f
    private var touchTime = 0L

    private var swipeBackDetector: SwipeBackGestureDetector? = null
    /**
     * Pending hold-detection runnable; clearRemoteSeek cancels it so a quick tap never starts
     * repeat seeking.
     */
    private var touchHoldRunnable: Runnable? = null

    private
    var remoteSeekActive = false
    /**
     * True once a hold has turned into repeat seeking; clearRemoteSeek returns it so the touch-up
     * is not also treated as a tap.
     */
    private var remoteSeekPending = false
    private
    /**
     * Number of repeat-seek ticks so far; seekWithRepeat multiplies the step by this count plus
     * one, capped at 10.
     */
    var seekStepCount = 0
    private var movieUrl = ""
    private var movieName = ""
    private
    /**
     * Accumulated touch-seek target, or -1 when none; ticks build on it rather than on a player
     * position that may not have moved yet.
     */
    var pendingSeekTargetMs = -1L

    /**
     * Screen modes are the indices 0 to 7; setScreenMode clamps to this range and the button
     * cycles through it.
     */
    private val screenModeCount = 8
    private
    var screenModeIndex = 0

    /**
     * Time of the previous key press; presses less than 400 ms apart raise keyRepeatCount up to
     * 10, which multiplies the D-pad seek step.
     */
    private var lastKeyTime: Long = 0

    private
    var keyRepeatCount: Int = 1

    /**
     * False after onPause or onStop outside picture-in-picture; it decides whether playback may
     * start and whether a fallback may begin.
     */
    private var inForeground = true
    private
    /**
     * Base seek step, refreshed from settings in onCreate and onResume; 10 seconds unless a stored
     * value applies.
     */
    var seekStepMs: Long = 10_000L

    /**
     * Created lazily on first use; decides whether playback here must yield to or stop for paired
     * playback.
     */
    private val pairedPlayback: PairedPlaybackController by lazy { PairedPlaybackController.instance(this) }
    private val mainHandler = Handler(Looper.getMainLooper())

    private
    /**
     * First classified error for the current source; reported with every failure context alongside
     * latestErrorKind.
     */
    var initialErrorKind: PlaybackErrorKind = PlaybackErrorKind.UNKNOWN
    private
    var latestErrorKind: PlaybackErrorKind = PlaybackErrorKind.UNKNOWN

    private
    /**
     * Holds a pending teardown action that bindFallbackMovie runs in a coroutine before binding a
     * new VLC source.
     */
    val teardownGate = SeriesVlcTeardownGate()

    /**
     * Main-thread handler that runs the one-second progress loop; clearing it stops progress saves
     * as well.
     */
    internal val progressHandler = Handler(Looper.getMainLooper())

    private
    var progressRunnable: Runnable? = null
    /**
     * Main-thread handler for touch-hold detection and repeat seeking, kept apart so
     * clearRemoteSeek cancels only those runnables.
     */
    private val remoteHandler = Handler(Looper.getMainLooper())
    private
    var phoneRemoteSeek: Runnable? = null
    private val swipeTracker = TouchGestureTracker()

    /**
     * Main-dispatcher scope for player setup and overlay work; exitPlayer and onDestroy cancel it,
     * and nothing launched on it runs after that.
     */
    private val scope =
            CoroutineScope(Dispatchers.Main + Job())

    /**
     * The running ExoPlayer-setup or teardown-wait coroutine; each bind, onStop and paired stop
     * cancel it first.
     */
    private var authJob: Job? = null
    /**
     * Listener of the current ExoPlayer, kept so it can be removed before that player is released.
     */
    private var playerListener: Player.Listener? = null
    private
    /**
     * Set just before requesting picture-in-picture so isPipActive reports true before the system
     * confirms the change; cleared when the mode changes.
     */
    var inPipRequested = false

    /**
     * Created on first use with an empty callback; applies themed backgrounds to the overlay
     * panel.
     */
    private val overlayBackgroundApplier by lazy {
        OverlayDrawableManager(this) { }
    }

    private
    var seekRepeatIndex = 0

    /**
     * The first action hides the overlay and the second closes the player; dispatchKeyEvent stores
     * the current press's downTime and exit flag on this object.
     */
    private val backKeySequence = MoviePlayerBackKeySequence(
        { hideOverlay() },
        { exitPlayer() },
    )

    companion object {
        private const val TAG = "MoviePlayerActivity"
    }

    /**
     * Per-item sizer handed to both track adapters; it does nothing on TV. On phones the selected
     * item gets a taller row (0.1 against 0.094 of the scaled range) and wider padding, but
     * smaller text, and every label stays on one ellipsized line.
     */
    private fun applyPhoneTrackItemSizing(view: View, textView: TextView, selected: Boolean) {
        if (!isPhone()) return
        val scaler = DimensionRange(11, this, window.decorView)
        val height = scaler.resolveViewDimension(if (selected) 0.1f else 0.094f, 22.0f, null)
        val layoutParams = view.layoutParams
        layoutParams.height = height
        view.layoutParams = layoutParams
        val padding = scaler.resolveContextDimension(if (selected) 0.013f else 0.011f, 3.0f, null)
        view.setPadding(padding, 0, padding, 0)
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                scaler.resolveTextDimension(if (selected) 0.033f else 0.039f, 7.2f, 15.0f)
        )
        textView.includeFontPadding = false
        textView.maxLines = 1
        textView.ellipsize = TextUtils.TruncateAt.END
    }

    /**
     * Runs once when an ExoPlayer bind first reaches READY and does nothing under VLC. Text size
     * is the stored font size times scaledDensity times the phone content scale. For example, 18
     * at scaledDensity 2 on a TV gives 36 px. Failures are only logged.
     */
    private fun applySubtitleSettings() {
        if (usingVlc) return
        try {
            val prefs = getSharedPreferences("MoodaSubtitlePrefs", Context.MODE_PRIVATE)
            val backgroundEnabled = prefs.getBoolean("subtitle_background_enabled", false)
            val textSizePx =
                    prefs.getInt("subtitle_font_size", 18) *
                            resources.displayMetrics.scaledDensity *
                            (if (isPhone()) AppHelper.phoneContentScale(this, window.decorView) else 1.0f)
            // Alpha 128 gives a half-transparent black box behind the text when the background
            // option is on.
            val backgroundColor = if (backgroundEnabled) Color.argb(128, 0, 0, 0) else Color.TRANSPARENT
            val style =
                    CaptionStyleCompat(
                            Color.WHITE,
                            backgroundColor,
                            Color.TRANSPARENT,
                            CaptionStyleCompat.EDGE_TYPE_OUTLINE,
                            Color.BLACK,
                            null
                    )
            playerView.subtitleView?.setStyle(style)
            playerView.subtitleView?.setFixedTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx)
            // Forced subtitles are on by default. The target language is the
            // forced_subtitle_language setting, or the app language when that setting is
            // "default". A matching track is selected; otherwise text tracks are disabled.
            val forcedEnabled = prefs.getBoolean("forced_subtitle_enabled", true)
            val selector = trackSelector
            if (selector != null) {
                if (forcedEnabled) {
                    val forcedLanguage =
                            getSharedPreferences("MoodaSubtitlePrefs", Context.MODE_PRIVATE)
                                    .getString("forced_subtitle_language", "default") ?: "default"
                    val target =
                            if (forcedLanguage.equals("default", ignoreCase = true)) {
                                val appLanguage =
                                        getSharedPreferences("MoodaLanguagePrefs", Context.MODE_PRIVATE)
                                                .getString("selected_language", "tr")
                                languageTag(appLanguage ?: "tr")
                            } else {
                                languageTag(forcedLanguage)
                            }
                    // A setting of "off" maps to the tag "off" and disables text, as does turning
                    // forced subtitles off below.
                    if (target != "default" && target != "off") {
                        if (!selectForcedSubtitle(selector, target)) {
                            // No matching track: text tracks are disabled and the preferred text
                            // language cleared, so no subtitle appears by itself.
                            selector.setParameters(
                                    selector.buildUponParameters()
                                            .setPreferredTextLanguage(null)
                                            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                                            .build()
                            )
                        }
                    } else {
                        selector.setParameters(
                                selector.buildUponParameters().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build()
                        )
                    }
                } else {
                    selector.setParameters(
                            selector.buildUponParameters().setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true).build()
                    )
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error applying subtitle settings", e)
        }
    }

    /**
     * Closes the player exactly once. It marks exiting, cancels pending setup, stops touch
     * seeking, saves progress while the players still exist, then releases both engines and
     * finishes. The save happens first because the position reads afterwards would see null
     * players.
     */
    private fun exitPlayer() {
        if (exiting || isDestroyed) return
        PlaybackErrorReporter.countEvent("playback", if (usingVlc) "movie_close_vlc" else "movie_close_exo")
        exiting = true
        // Cancelling the scope also cancels authJob, so an ExoPlayer setup or teardown wait cannot
        // bind a new player after exit.
        scope.cancel()
        clearRemoteSeek()
        mainHandler.removeCallbacksAndMessages(null)
        try {
            val pos = if (usingVlc) vlcPlayer?.getTime() ?: 0L else exoPlayer?.currentPosition ?: 0L
            val dur = if (usingVlc) vlcPlayer?.getDuration() ?: 0L else exoPlayer?.duration ?: 0L
            val m = movie
            // Saves only when both values are positive; ExoPlayer reports C.TIME_UNSET, a negative
            // value, for an unknown duration, so such exits save nothing.
            if (m != null && dur > 0 && pos > 0) pairingSession.recordWatchTime(m, pos, dur)
        } catch (e: Exception) {
            PlaybackErrorReporter.reportThrowable("playback", "movie_close_progress", e)
            Log.e(
                TAG,
                "Error saving progress before exit",
                e
            )
        }
        try {
            progressHandler.removeCallbacksAndMessages(null)
            overlayHandler.removeCallbacksAndMessages(null)
            // The ExoPlayer is stopped and released before the reference is dropped, and any
            // exception here is reported without blocking finish().
            exoPlayer?.pause()
            exoPlayer?.stop()
            exoPlayer?.release()
            exoPlayer = null
            vlcPlayer?.stop()
            vlcPlayer = null
            TrailerUtils.stopContentTrailers()
        } catch (e: Exception) {
            PlaybackErrorReporter.reportThrowable("playback", "movie_close_cleanup", e)
            Log.e(
                TAG,
                "Error stopping player before exit",
                e
            )
        }
        finish()
    }

    // VLC takes AVI films (by extension or URL) and every film when the user chose VLC as the
    // second player.
    private fun isAvi(url: String, extension: String?, preferVlc: Boolean): Boolean =
            preferVlc || extension.equals("avi", ignoreCase = true) ||
                    url.substringBefore('?').endsWith(".avi", ignoreCase = true)

    /**
     * True only while the activity is in front, no remote paired playback runs, no stop or exit
     * was requested, and nothing has failed or finished. The same value gates bindFallbackMovie
     * and is passed to the policy as permission to fall back.
     */
    private fun canStartContentFallback(): Boolean {
        return inForeground && !pairedPlayback.isRemotePlaying &&
            !stopRequested &&
            !exiting && !playbackFailed && !isFinishing && !isDestroyed
    }

    /**
     * Packs the numeric failure report. The player kind is 1 for "exo" and 2 otherwise, and the
     * two VLC flags come from the session. For example, an Exo failure with no session gives kind
     * 1, both flags false, error codes 4 and attempted modes 0.
     */
    private fun buildFailureContext(
            type: String,
            modeCode: Int,
            resultCode: Int,
            stageCode: Int
    ): ContentPlaybackFailureContext {
        val playerKind = if (type == "exo") 1 else 2
        val session = playbackSession
        val vlcAttempted = session != null && session.active
        val vlcActive = session != null && session.fallback
        // Reports 0 when the stream id is unknown.
        val contentId = streamId.toLong().takeIf { it > 0L } ?: 0L
        var snapshot: FailureSnapshot? = null
        // Only VLC failures carry the VlcPlayer's failure snapshot; Exo reports fall back to the
        // defaults below.
        if (type == "vlc") {
            vlcPlayer?.let { player ->
                snapshot = FailureSnapshot(player.failureKind, player.attemptFlags, player.lastFailureKind)
            }
        }
        // Any exception while reading the position becomes -1, as does a missing player.
        val positionMs =
                runCatching {
                            if (type == "exo") exoPlayer?.currentPosition ?: -1L
                            else vlcPlayer?.getTime() ?: -1L
                        }
                        .getOrDefault(-1L)
        // A zero code counts as no value, so 4 is reported in its place.
        val firstError = snapshot?.first?.takeIf { it != 0 } ?: 4
        val latestError = snapshot?.latest?.takeIf { it != 0 } ?: 4
        val attemptedModes = snapshot?.attemptedModes ?: 0L
        return ContentPlaybackFailureContext(
            playerKind,
            modeCode,
            resultCode,
            vlcAttempted,
            vlcActive,
            stageCode,
            contentId,
            0L,
            latestErrorKind,
            initialErrorKind,
            firstError,
            latestError,
            attemptedModes,
            startPositionMs,
            positionMs
        )
    }

    /**
     * Bounces to the main thread when needed, then drops errors from a player or bind that is no
     * longer current before reporting.
     */
    private fun onPlayerError(player: ExoPlayer, playbackId: Long, error: PlaybackException) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread { onPlayerError(player, playbackId, error) }
            return
        }
        if (!isCurrentPlayer(player, playbackId)) return
        reportFailure(error, "exo", playbackId)
    }

    /**
     * Stale-callback filter: the player must be the current ExoPlayer in Exo mode, its bind
     * generation must match, and the activity must not be closing or failed.
     */
    private fun isCurrentPlayer(player: ExoPlayer, playbackId: Long): Boolean {
        if (!usingVlc && exoPlayer === player) {
            val session = playbackSession
            if (session != null && session.generation == playbackId &&
                            !exiting && !playbackFailed && !isFinishing && !isDestroyed
            ) {
                return true
            }
        }
        return false
    }

    // The VLC callbacks (SetupVlcFailureHandler, SetupVlcReleaseCheck) ask whether their session
    // still plays, report VLC giving up and close the player at the end of the film.
    internal fun isSessionCurrent(playbackId: Long?) = isSameMovieActive(playbackId)

    /**
     * The VLC error type is only logged; the failure is reported with no throwable, so
     * classification sees only the stage code.
     */
    internal fun handleFailure(engine: String, sessionId: Long?, errorType: VlcFallbackTerminalErrorType) {
        Log.w(TAG, "VLC gave up: $errorType")
        reportFailure(null, engine, sessionId)
    }

    /**
     * Closes the whole player, with the progress save and full cleanup of exitPlayer.
     */
    internal fun releaseVlc() = exitPlayer()

    // A dialog's close button (ClickHandler kind 15): the player closes back to the screen that
    // opened it, handing it result when there is one
    fun returnToCaller(result: android.content.Intent?) {
        // The result is set before exitPlayer finishes the activity, so the caller receives it.
        if (result != null) setResult(RESULT_OK, result)
        exitPlayer()
    }

    /**
     * True only in VLC mode with a known id whose generation is still current; in Exo mode it is
     * always false, so callbacks from a replaced VlcPlayer are ignored.
     */
    private fun isSameMovieActive(playbackId: Long?): Boolean {
        if (usingVlc && playbackId != null) {
            return playbackSession?.generation == playbackId &&
                    !exiting &&
                    !playbackFailed &&
                    !isFinishing &&
                    !isDestroyed
        }
        return false
    }

    /**
     * Returns the first bracketed language tag in upper case, or null when there is none. For
     * example, "Film (en)" gives "EN".
     */
    private fun extractLanguageTag(name: String): String? {
        return Regex("\\((TR|DE|EN|ENG|FR|IT|TRSUB)\\)", RegexOption.IGNORE_CASE)
                .find(name)
                ?.groupValues
                ?.get(1)
                ?.uppercase(Locale.ROOT)
    }

    /**
     * Removes every bracketed tag and the spaces before it. For example, "Film (TR) (EN)" becomes
     * "Film".
     */
    private fun stripLanguageTag(name: String): String {
        return Regex("\\s*\\((TR|DE|EN|ENG|FR|IT|TRSUB)\\)", RegexOption.IGNORE_CASE)
                .replace(name, "")
                .trim()
    }

    /**
     * Unknown codes give an empty string; TRSUB gives a plain-text label instead of a symbol.
     */
    private fun languageFlag(code: String): String {
        return when (code) {
            "DE" -> "\ud83c\udde9\ud83c\uddea"
            "EN", "ENG" -> "\ud83c\uddec\ud83c\udde7"
            "FR" -> "\ud83c\uddeb\ud83c\uddf7"
            "IT" -> "\ud83c\uddee\ud83c\uddf9"
            "TR" -> "\ud83c\uddf9\ud83c\uddf7"
            "TRSUB" -> "TR ALTYAZI"
            else -> ""
        }
    }

    /**
     * Keeps the "off" entries (groupIndex -1) first and sorts the rest by preferred-language rank,
     * then display name, then label. The preferred list is the app language, then tr, de and en,
     * without duplicates. With app language en it becomes en, tr, de, so English ranks 0 and
     * French ranks 3 with every other unlisted language.
     */
    private fun orderSubtitleTracks(
            tracks: List<TrackItem>
    ): List<TrackItem> {
        val disabled = tracks.filter { it.groupIndex == -1 }

        val selectedLang =
                getSharedPreferences("MoodaLanguagePrefs", Context.MODE_PRIVATE)
                        .getString("selected_language", "tr")
        val preferredLanguages =
                buildList {
                    add(languageTag(selectedLang ?: "tr"))
                    add("tr")
                    add("de")
                    add("en")
                }
                        .distinct()

        val active = tracks.filter { it.groupIndex != -1 }
        val sorted =
                active.sortedWith(
                        compareBy<TrackItem>(
                                { track ->
                                    val index = preferredLanguages.indexOf(languageTag(track.language))
                                    if (index < 0) preferredLanguages.size else index
                                },
                                { track -> languageDisplayName(track.language) },
                                { track -> track.label }
                        )
                )
        return disabled + sorted
    }

    /**
     * Opens the info overlay and pauses the engine. It cancels any pending seek-bar hide,
     * refreshes the duration and both track lists, and shows the seek bar. Refused once the player
     * is closing or failed.
     */
    private fun showOverlay() {
        if (exiting || playbackFailed || isFinishing || isDestroyed) return

        overlayVisible = true
        vodOverlay.visibility = View.VISIBLE
        ViewEffects.fadeIn(vodOverlay)
        if (usingVlc) vlcPlayer?.pausePlayback() else exoPlayer?.pause()

        overlayHandler.removeCallbacks(hideOverlayTask)

        // Launched on the scope so exit cancels it; the duration is read and shown on the main
        // thread, where the players are used.
        scope.launch(Dispatchers.IO) {
            val durationMs =
                    withContext(Dispatchers.Main) {
                        if (usingVlc) vlcPlayer?.getDuration() ?: 0L else exoPlayer?.duration ?: 0L
                    }
            if (durationMs > 0L) {
                withContext(Dispatchers.Main) {
                    movieDurationView.text = NativeUtils.formatDurationNative(durationMs)
                }
            }
        }

        populateAudioTracks()
        populateSubtitleTracks()

        seekBarContainer.visibility = View.VISIBLE
        updateProgressUI()

        val adapter = audioTracksRecycler.adapter
        // Focus goes to the audio list unless its adapter exists but is empty, and to the Back
        // button when the list cannot take focus.
        if (adapter == null || adapter.itemCount != 0) {
            if (audioTracksRecycler.requestFocus()) return
        }
        btnBackToMovie.requestFocus()
    }

    /**
     * Closes the overlay and resumes playback, except while a paired stop is in force or the film
     * plays remotely, so those states are never undone from here. The progress loop is restarted
     * at the end.
     */
    private fun hideOverlay() {
        if (exiting || playbackFailed || isFinishing || isDestroyed) return
        if (stopRequested || pairedPlayback.isRemotePlaying) return

        overlayVisible = false
        vodOverlay.visibility = View.GONE
        seekBarContainer.visibility = View.GONE

        if (usingVlc) {
            // VLC resumes only when the activity is in front or in picture-in-picture, so closing
            // the overlay in the background keeps it paused.
            if (inForeground || isPipActive()) vlcPlayer?.resume()
            vlcVideoLayout.requestFocus()
        } else {
            exoPlayer?.apply {
                // An ExoPlayer left IDLE, for example after the HOME key or a paired stop called
                // stop(), must be prepared again before play() can start it.
                if (playbackState == Player.STATE_IDLE) prepare()
                playWhenReady = true
                play()
            }
            playerView.requestFocus()
        }
        startProgressUpdates()
    }

    private fun hideLoading() {
        loadingOverlay.visibility = View.GONE
    }

    /**
     * inPipRequested covers the time between the request and the system reporting
     * picture-in-picture mode.
     */
    private fun isPipActive(): Boolean {
        return inPipRequested ||
                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O &&
                        isInPictureInPictureMode
    }

    // The TV detection result is cached app-wide; phones are everything that is not a TV.
    private fun isPhone(): Boolean {
        val isTv =
                AppHelper.cachedIsTelevision
                        ?: run {
                            val pm = packageManager
                            // Any of the television UI mode or the three TV system features counts
                            // as TV.
                            val tv =
                                    (resources.configuration.uiMode and Configuration.UI_MODE_TYPE_MASK) ==
                                            Configuration.UI_MODE_TYPE_TELEVISION ||
                                            pm.hasSystemFeature("android.hardware.type.television") ||
                                            pm.hasSystemFeature("android.software.leanback") ||
                                            pm.hasSystemFeature("android.software.leanback_only")
                            AppHelper.cachedIsTelevision = tv
                            tv
                        }
        return !isTv
    }

    /**
     * Phone-only responsive layout of the overlay card, panels, texts, buttons and track lists; it
     * sizes against the decor view.
     */
    private fun setupOverlay() {
        if (!isPhone()) return
        AppUtils.applyResponsiveLayout(
                this,
                window.decorView,
                PlayerViews(
                        findViewById<View>(ViewIds.vodOverlayCard),
                        findViewById<ViewGroup>(ViewIds.vodOverlayPanel),
                        findViewById<ViewGroup>(ViewIds.controlsPanel),
                        moviePosterView,
                        movieTitleView,
                        movieRatingView,
                        movieDurationView,
                        movieGenreView,
                        movieYearView,
                        movieDescriptionView,
                        btnScreenMode,
                        btnBackToMovie,
                        btnCloseContentPlayer,
                        audioTracksRecycler,
                        subtitleTracksRecycler
                )
        )
    }

    /**
     * Rebuilds the subtitle list for the current engine. Under VLC, each track's id serves as both
     * indices, id -1 is the off entry labelled closed_none, and an empty list gets one selected
     * off entry. Under Exo, an off entry comes first, followed by every text track.
     */
    private fun populateSubtitleTracks() {
        if (usingVlc) {
            val subtitleTracks =
                    vlcPlayer?.getSpuTracks().orEmpty().map {
                        TrackItem(
                                it.id,
                                it.id,
                                if (it.id == -1)
                                        getString(
                                                R.string.closed_none
                                        )
                                else TvHelpers.fixTurkishMojibake(it.name),
                                if (it.id == -1) "off" else languageTag(it.name),
                                it.selected
                        )
                    }
                            .toMutableList()
            if (subtitleTracks.isEmpty()) {
                subtitleTracks.add(
                        TrackItem(
                                -1,
                                -1,
                                getString(R.string.closed_none),
                                "off",
                                true
                        )
                )
            }
            val orderedTracks = orderSubtitleTracks(subtitleTracks)
            val currentAdapter = subtitleTracksRecycler.adapter
            // The first call creates the adapter and later calls only replace its items, so the
            // select callback chosen on the first call stays in place.
            if (currentAdapter == null) {
                subtitleTracksRecycler.adapter =
                        ItemAdapter(
                            this,
                            ::applyPhoneTrackItemSizing,
                            orderedTracks,
                            PopulateSubtitleTracksSelect2(this)
                        )
            } else {
                (currentAdapter as ItemAdapter).setItems(orderedTracks)
            }
            return
        }

        // Without an ExoPlayer there is no list to build and the current one stays as it is.
        val player = exoPlayer ?: return
        val groups = player.currentTracks.groups
        val subtitleTracks = ArrayList<TrackItem>()
        subtitleTracks.add(
                TrackItem(
                        -1,
                        -1,
                        getString(
                                R.string.closed_none
                        ),
                        "off",
                        false
                )
        )
        var anySelected = false
        for (groupIndex in 0 until groups.size) {
            val group = groups[groupIndex]
            if (group.type != C.TRACK_TYPE_TEXT) continue
            for (trackIndex in 0 until group.length) {
                val format = group.getTrackFormat(trackIndex)
                val selected = group.isTrackSelected(trackIndex)
                if (selected) anySelected = true
                // A plain language that is "und" takes a language word found in the label. A
                // language containing "forced" or starting with "--" is cut to its first two or
                // three letters. For example, "--eng" becomes "eng".
                var lang = format.language ?: "und"
                val label = format.label ?: ""
                if (!lang.contains(
                                "forced",
                                ignoreCase = true
                        ) && !lang.startsWith("--")
                ) {
                    if (lang == "und" && label.isNotEmpty()) {
                        val langMatch =
                                Regex(
                                        "\\b(tr|tur|en|eng|de|ger|fr|fra|ar|ara|es|spa|ru|rus|it|ita)\\b",
                                        RegexOption.IGNORE_CASE
                                ).find(label)
                        if (langMatch != null) lang = langMatch.groupValues[1]
                    }
                } else {
                    val cleanMatch =
                            Regex("([a-zA-Z]{2,3})").find(lang)
                    if (cleanMatch != null) lang = cleanMatch.value
                }
                // The name gets a "(Forced)" suffix when the forced selection flag is set or the
                // label or raw language mentions forced.
                var languageName = languageDisplayName(lang)
                val isForcedFlag =
                        (format.selectionFlags and C.SELECTION_FLAG_FORCED) != 0
                val labelForced = label.contains("forced", ignoreCase = true)
                val languageForced =
                        format.language?.contains("forced", ignoreCase = true) ?: false
                if (isForcedFlag || labelForced || languageForced) languageName = "$languageName (Forced)"
                val finalLabel =
                        TvHelpers.fixTurkishMojibake(languageName)
                subtitleTracks.add(
                        TrackItem(
                                groupIndex,
                                trackIndex,
                                finalLabel,
                                languageTag(lang),
                                selected
                        )
                )
            }
        }
        val orderedTracks = orderSubtitleTracks(subtitleTracks)
        // The same TrackItem objects are in the ordered list, so the off entry is marked selected
        // exactly when no text track is selected.
        orderedTracks.firstOrNull { it.groupIndex == -1 }?.isSelected = !anySelected
        val currentAdapter = subtitleTracksRecycler.adapter
        if (currentAdapter == null) {
            subtitleTracksRecycler.adapter =
                    ItemAdapter(
                        this,
                        ::applyPhoneTrackItemSizing,
                        orderedTracks,
                        // The "off" entry turns the text tracks off.
                        PopulateSubtitleTracksSelect5(this)
                    )
            return
        }
        (currentAdapter as ItemAdapter).setItems(orderedTracks)
    }

    /**
     * Rebuilds the audio list. Under VLC, ids serve as both indices, every language is "und", and
     * the last track is marked when none reports selection. Under Exo, each audio track of every
     * group is listed with a normalized language and a display name.
     */
    private fun populateAudioTracks() {
        if (usingVlc) {
            val tracks =
                    vlcPlayer?.getAudioTracks().orEmpty().map {
                        TrackItem(
                                it.id,
                                it.id,
                                TvHelpers.fixTurkishMojibake(it.name),
                                "und",
                                it.selected
                        )
                    }
                            .toMutableList()

            if (tracks.isNotEmpty() && tracks.none { it.isSelected }) {
                tracks.last().isSelected = true
            }

            val currentAdapter = audioTracksRecycler.adapter
            if (currentAdapter == null) {
                audioTracksRecycler.adapter =
                        AudioTrackAdapter(
                            this,
                            ::applyPhoneTrackItemSizing,
                            tracks,
                            PopulateAudioTracksSelect3(this)
                        )
            } else {
                (currentAdapter as AudioTrackAdapter).setItems(tracks)
            }
            return
        }

        val player = exoPlayer ?: return
        val groups = player.currentTracks.groups
        val trackItems = ArrayList<TrackItem>()
        val titleLanguage = extractLanguageTag(movieName)
        var audioTrackCount = 0
        // Counts audio tracks across all groups, so the title-tag rule below applies only when the
        // whole stream has exactly one.
        for (group in groups.filter { it.type == C.TRACK_TYPE_AUDIO }) {
            audioTrackCount += group.length
        }
        var anySelected = false
        for (groupIndex in 0 until groups.size) {
            val group = groups[groupIndex]
            if (group.type != C.TRACK_TYPE_AUDIO) continue
            for (trackIndex in 0 until group.length) {
                val format = group.getTrackFormat(trackIndex)
                val selected = group.isTrackSelected(trackIndex)
                if (selected) anySelected = true
                var lang = format.language ?: "und"
                val label = format.label ?: ""
                if (!lang.contains("forced", ignoreCase = true) && !lang.startsWith("--")) {
                    if (lang == "und" && label.isNotEmpty()) {
                        val langMatch =
                                Regex(
                                        "\\b(tr|tur|en|eng|de|ger|fr|fra|ar|ara|es|spa|ru|rus|it|ita)\\b",
                                        RegexOption.IGNORE_CASE
                                ).find(label)
                        if (langMatch != null) lang = langMatch.groupValues[1]
                    }
                } else {
                    val cleanMatch = Regex("([a-zA-Z]{2,3})").find(lang)
                    if (cleanMatch != null) lang = cleanMatch.value
                }

                var languageName = languageDisplayName(lang)
                val isForcedFlag =
                        (format.selectionFlags and C.SELECTION_FLAG_FORCED) != 0
                val labelForced = label.contains("forced", ignoreCase = true)
                val languageForced =
                        format.language?.contains("forced", ignoreCase = true) ?: false
                if (isForcedFlag || labelForced || languageForced) languageName = "$languageName (Forced)"
                var description =
                        TvHelpers.fixTurkishMojibake(languageName)
                // A single audio track takes the language tagged in the movie title.
                if (audioTrackCount == 1 && titleLanguage != null) {
                    // For example, the title "Film (DE)" with one audio track shows the display
                    // name of "de" and stores the language "DE".
                    description = languageDisplayName(titleLanguage)
                    lang = titleLanguage
                }
                trackItems.add(
                        TrackItem(
                                groupIndex,
                                trackIndex,
                                description,
                                lang,
                                selected
                        )
                )
            }
        }

        // When the player reports no selected audio track, the first entry is marked so the list
        // still shows a choice.
        if (!anySelected && trackItems.isNotEmpty()) {
            trackItems[0].isSelected = true
        }

        val currentAdapter = audioTracksRecycler.adapter
        if (currentAdapter == null) {
            audioTracksRecycler.adapter =
                    AudioTrackAdapter(
                        this,
                        ::applyPhoneTrackItemSizing,
                        trackItems,
                        PopulateAudioTracksSelect5(this)
                    )
        } else {
            (currentAdapter as AudioTrackAdapter).setItems(trackItems)
        }
    }

    /**
     * Called with Media3 track types, 1 for audio and 3 for text. Under VLC, groupIndex carries
     * the VLC track id built by the populate methods, and the lists refresh only when VLC accepts
     * it. Under Exo, the type is enabled and overridden with the chosen track of the current track
     * groups; errors are only logged.
     */
    internal fun selectTrack(trackType: Int, groupIndex: Int, trackIndex: Int) {
        if (usingVlc) {
            val selected =
                    when (trackType) {
                        1 ->
                                vlcPlayer?.setAudioTrack(groupIndex) == true
                        3 ->
                                vlcPlayer?.setSpuTrack(groupIndex) == true
                        else -> return
                    }
            if (selected) {
                populateAudioTracks()
                populateSubtitleTracks()
            }
            return
        }
        try {
            val params =
                    trackSelector?.buildUponParameters()
                            ?.setTrackTypeDisabled(trackType, false)
                            ?.setOverrideForType(
                                    TrackSelectionOverride(
                                            exoPlayer!!
                                                    .currentTracks
                                                    .groups[groupIndex]
                                                    .mediaTrackGroup,
                                            trackIndex
                                    )
                            )
                            ?.build()
            trackSelector?.setParameters(params!!)
        } catch (e: Exception) {
            Log.e(TAG, "Error selecting track", e)
        }
    }

    /**
     * Lower-cases the name and turns underscores into dashes. Known languages are then matched by
     * prefix or word in the listed order. For example, "tr_TR" and "Türkçe" give "tr", and
     * "Deutsch" gives "de". Other names yield their first two or three letters, so "pt-BR" gives
     * "pt"; blank gives "und".
     */
    private fun languageTag(raw: String?): String {
        val trimmed = raw?.trim()?.lowercase(java.util.Locale.ROOT).orEmpty()
        if (trimmed.isBlank()) return "und"
        val value = trimmed.replace("_", "-")
        return when {
            value == "off" -> "off"
            value.startsWith("tr") || value.contains("turkish") || value.contains("türk") -> "tr"
            value.startsWith("de") || value.startsWith("ger") || value.contains("german") ||
                    value.contains("deutsch") -> "de"
            value.startsWith("en") || value.contains("english") -> "en"
            value.startsWith("fr") || value.contains("french") || value.contains("français") -> "fr"
            value.startsWith("it") || value.contains("italian") || value.contains("italiano") -> "it"
            value.startsWith("nl") || value.contains("dutch") || value.contains("nederlands") -> "nl"
            value.startsWith("sq") || value.contains("albanian") || value.contains("shqip") -> "sq"
            value.startsWith("sr") || value.contains("serbian") || value.contains("srpski") -> "sr"
            value.startsWith("ar") || value.contains("arabic") || value.contains("العربية") -> "ar"
            value.startsWith("bg") || value.contains("bulgarian") || value.contains("българ") -> "bg"
            value.startsWith("ru") || value.contains("russian") || value.contains("рус") -> "ru"
            value.startsWith("es") || value.contains("spanish") || value.contains("español") -> "es"
            else -> Regex("[a-z]{2,3}").find(value)?.value ?: value
        }
    }

    /**
     * Maps two- and three-letter codes and English names to a two-letter code, then asks Locale
     * for its name in the device language, with the first letter capitalized. For example, "ger"
     * gives "German" on an English device. Off, none and undefined show the unknown string, and
     * text that is not a short code comes back upper-cased.
     */
    private fun languageDisplayName(tag: String): String {
        val lowered = tag.trim().lowercase(java.util.Locale.ROOT)
        val normalized =
                when (lowered) {
                    "tr", "tur", "turkish", "turkce" -> "tr"
                    "en", "eng", "english" -> "en"
                    "de", "deu", "ger", "german" -> "de"
                    "fr", "fre", "fra", "french" -> "fr"
                    "it", "ita", "italian" -> "it"
                    "es", "spa", "esp", "spanish" -> "es"
                    "nl", "dut", "nld", "dutch" -> "nl"
                    "pt", "por", "portuguese" -> "pt"
                    "ru", "rus", "russian" -> "ru"
                    "ar", "ara", "arabic" -> "ar"
                    "pl", "pol", "polish" -> "pl"
                    "off", "none" -> return getString(
                            R.string.unknown
                    )
                    "und", "undefined" -> return getString(
                            R.string.unknown
                    )
                    else -> if (Regex("[a-z]{2,3}").matches(lowered)) {
                        lowered
                    } else {
                        return tag.uppercase(java.util.Locale.ROOT)
                    }
                }
        return try {
            Locale(normalized)
                    .getDisplayLanguage(Locale.getDefault())
                    .ifBlank { null }
                    ?.replaceFirstChar {
                        if (it.isLowerCase())
                                it.titlecase(Locale.getDefault())
                        else it.toString()
                    }
                    ?: tag.uppercase(java.util.Locale.ROOT)
        } catch (_: Exception) {
            tag.uppercase(java.util.Locale.ROOT)
        }
    }

    /**
     * Once the player is closing or failed, all keys are consumed. A showing resume dialog
     * receives keys normally. Back is handled as a down/up pair below, so one press either hides
     * the overlay or exits, never both.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (exiting || playbackFailed) return true
        if (resumeDialog?.isShowing == true) return super.dispatchKeyEvent(event)

        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            val overlayWasVisible = overlayVisible
            val sequence = backKeySequence
            // A press that opens while the overlay shows hides it and leaves exit disarmed.
            // Held-key repeats and a second down before the up are ignored.
            when (event.action) {
                KeyEvent.ACTION_DOWN -> {
                    if (event.repeatCount == 0 && sequence.pendingDownTime == null) {
                        sequence.pendingDownTime = event.downTime
                        // Exit only when the same press started with the overlay hidden.
                        sequence.exitArmed = !overlayWasVisible
                        if (overlayWasVisible) sequence.onOverlayBack()
                    }
                }
                KeyEvent.ACTION_UP -> {
                    // Exit fires only on the up of the same press (matching downTime), when armed
                    // and not cancelled; both fields are cleared either way.
                    val matched =
                            sequence.pendingDownTime == event.downTime &&
                                    sequence.exitArmed &&
                                    !event.isCanceled
                    sequence.pendingDownTime = null
                    sequence.exitArmed = false
                    if (matched) sequence.onExit()
                }
            }
            return true
        }

        // HOME stops ExoPlayer (leaving it IDLE) and pauses VLC; errors are swallowed and the key
        // is consumed.
        if (event.keyCode == KeyEvent.KEYCODE_HOME && event.action == KeyEvent.ACTION_DOWN) {
            try {
                exoPlayer?.pause()
                exoPlayer?.stop()
                vlcPlayer?.pausePlayback()
                TrailerUtils.stopContentTrailers()
            } catch (_: Exception) {}
            return true
        }

        if (event.action == KeyEvent.ACTION_DOWN) {
            // Held select and play keys are dropped so holding one cannot toggle the overlay
            // repeatedly.
            if (event.repeatCount > 0 &&
                            listOf(
                                    KeyEvent.KEYCODE_DPAD_CENTER,
                                    KeyEvent.KEYCODE_ENTER,
                                    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                                    KeyEvent.KEYCODE_MEDIA_PLAY,
                                    KeyEvent.KEYCODE_MEDIA_PAUSE
                            ).contains(event.keyCode)
            ) {
                return true
            }

            // Quick presses accelerate D-pad seeking. For example, with a 10 s step, the third
            // press within 400 ms of the previous one seeks 30 s, up to 100 s.
            val now = System.currentTimeMillis()
            if (now - lastKeyTime < 400) {
                keyRepeatCount = minOf(keyRepeatCount + 1, 10)
            } else {
                keyRepeatCount = 1
            }
            lastKeyTime = now
            val stepMs = seekStepMs * keyRepeatCount

            when (event.keyCode) {
                // With the overlay open, the key falls through to super so the focused control
                // handles the click.
                KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                    if (!overlayVisible) {
                        showOverlay()
                        return true
                    }
                }
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                    if (overlayVisible) hideOverlay() else showOverlay()
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_STOP -> {
                    exitPlayer()
                    return true
                }
                // Rewind and fast forward use their own repeat count: held keys jump ten steps,
                // single presses one step.
                KeyEvent.KEYCODE_MEDIA_REWIND -> {
                    if (!overlayVisible) {
                        seekBackward(if (event.repeatCount > 0) seekStepMs * 10L else seekStepMs)
                        return true
                    }
                }
                KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                    if (!overlayVisible) {
                        seekForward(if (event.repeatCount > 0) seekStepMs * 10L else seekStepMs)
                        return true
                    }
                }
                // Play only closes the overlay and pause only opens it, because playback pausing
                // is tied to the overlay.
                KeyEvent.KEYCODE_MEDIA_PLAY -> {
                    if (overlayVisible) hideOverlay()
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                    if (!overlayVisible) showOverlay()
                    return true
                }
                // With the overlay open, left and right fall through for focus navigation instead
                // of seeking.
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (!overlayVisible) {
                        seekBackward(stepMs)
                        return true
                    }
                }
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (!overlayVisible) {
                        seekForward(stepMs)
                        return true
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * After normal dispatch, any finger lift or cancel anywhere in the window stops touch-hold
     * seeking, including lifts outside the player views.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val result = super.dispatchTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> {
                clearRemoteSeek()
            }
        }
        return result
    }

    /**
     * After a 250 ms hold, marks a hold as started and starts a loop that seeks every 250 ms with
     * a growing step. For example, with a 10 s step, the ticks move 10, 20, 30 s and so on, capped
     * at 100 s per tick.
     */
    private fun startPhoneRemoteTouchSeek(direction: Int) {
        clearRemoteSeek()
        val hold = Runnable {
            remoteSeekPending = true
            val repeat =
                    object : Runnable {
                        override fun run() {
                            seekWithRepeat(direction)
                            seekStepCount++
                            remoteHandler.postDelayed(this, idleCheckMs)
                        }
                    }
            phoneRemoteSeek = repeat
            remoteHandler.post(repeat)
        }
        touchHoldRunnable = hold
        remoteHandler.postDelayed(hold, idleCheckMs)
    }

    /**
     * Splits the view into a 3×3 grid numbered 1 to 9 from the top left. Only the bottom corners
     * seek: zone 7 returns -1 and zone 9 returns 1. For example, on a 1920×1080 view a touch at
     * (100, 1000) is column 0, row 2, zone 7. Screen size stands in for an unmeasured view.
     */
    private fun computeTouchZone(view: View, tx: Float, ty: Float): Int {
        val w = view.width.takeIf { it > 0 } ?: resources.displayMetrics.widthPixels
        val h = view.height.takeIf { it > 0 } ?: resources.displayMetrics.heightPixels
        val col = (tx / w * 3).toInt().coerceIn(0, 2)
        val row = (ty / h * 3).toInt().coerceIn(0, 2)
        val zone = row * 3 + col + 1
        return when (zone) {
            7 -> -1
            9 -> 1
            else -> 0
        }
    }

    /**
     * Cancels both touch runnables and resets the repeat state and accumulated target. The return
     * value tells the touch-up handler whether the hold had already started seeking.
     */
    private fun clearRemoteSeek(): Boolean {
        touchHoldRunnable?.let { remoteHandler.removeCallbacks(it) }
        touchHoldRunnable = null
        phoneRemoteSeek?.let { remoteHandler.removeCallbacks(it) }
        phoneRemoteSeek = null
        val hadSeek = remoteSeekPending
        remoteSeekPending = false
        seekStepCount = 0
        seekRepeatIndex = 0
        pendingSeekTargetMs = -1L
        return hadSeek
    }

    private fun seekBackward(ms: Long) {
        if (usingVlc) {
            vlcPlayer?.seekBy(-ms)
            showSeekBarTemporarily()
        } else {
            exoPlayer?.let {
                // ExoPlayer positions are clamped at 0; VLC receives a relative offset.
                it.seekTo((it.currentPosition - ms).coerceAtLeast(0))
                showSeekBarTemporarily()
            }
        }
    }

    private fun seekForward(ms: Long) {
        if (usingVlc) {
            vlcPlayer?.seekBy(ms)
            showSeekBarTemporarily()
        } else {
            exoPlayer?.let {
                // The forward target is clamped to the duration only when the duration is known.
                it.seekTo((it.currentPosition + ms).let { t -> if (it.duration > 0) t.coerceAtMost(it.duration) else t })
                showSeekBarTemporarily()
            }
        }
    }

    /**
     * Each tick moves the accumulated target by step × min(count + 1, 10), clamped to the duration
     * when known. For example, from 60 s with a 10 s step, the targets are 70, 90, then 120 s.
     */
    private fun seekWithRepeat(direction: Int) {
        val multiplier = minOf(seekStepCount + 1, 10)
        val stepMs = seekStepMs * multiplier

        val duration =
                if (usingVlc) {
                    vlcPlayer?.getDuration() ?: 0L
                } else {
                    exoPlayer?.let {
                        val d = it.duration
                        if (d > 0) d else 0L
                    }
                            ?: 0L
                }

        val currentTarget =
                pendingSeekTargetMs.takeIf { it >= 0L }
                        ?: if (usingVlc) vlcPlayer?.getTime() ?: 0L
                        else exoPlayer?.currentPosition ?: 0L
        val newTarget =
                if (duration > 0) {
                    (stepMs * direction + currentTarget).coerceIn(0, duration)
                } else {
                    (stepMs * direction + currentTarget).coerceAtLeast(0)
                }
        pendingSeekTargetMs = newTarget

        if (usingVlc) {
            val vlcTime = vlcPlayer?.getTime() ?: 0L
            // VLC seeks relatively, so the offset is the target minus the current time.
            vlcPlayer?.seekBy(newTarget - vlcTime)
            showSeekBarTemporarily()
        } else {
            exoPlayer?.let {
                val dur = it.duration
                val seekTarget =
                        if (dur > 0) {
                            newTarget.coerceIn(0, dur)
                        } else {
                            newTarget.coerceAtLeast(0)
                        }
                it.seekTo(seekTarget)
                showSeekBarTemporarily()
            }
        }
    }

    private val seekPollMs = 50L
    private
    /**
     * Timer handler for hiding the seek bar; exitPlayer and onDestroy clear it.
     */
    val overlayHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Leaves the bar visible when the overlay is open.
     */
    private val hideOverlayTask = Runnable {
        if (!overlayVisible) seekBarContainer.visibility = View.GONE
    }

    /**
     * Each call restarts the three-second timer, so the bar hides three seconds after the last
     * seek.
     */
    private fun showSeekBarTemporarily() {
        seekBarContainer.visibility = View.VISIBLE
        updateProgressUI()
        overlayHandler.removeCallbacks(hideOverlayTask)
        overlayHandler.postDelayed(hideOverlayTask, 3000)
    }

    /**
     * VLC receives the clamped index as is. For ExoPlayer, modes 0 and 5 are FIT, 1 and 6 FILL, 2
     * and 7 ZOOM, 3 fixed width, 4 fixed height, and modes 5 to 7 also crop while scaling.
     */
    private fun setScreenMode(mode: Int) {
        val safeMode = mode.coerceIn(0, screenModeCount - 1)
        if (usingVlc) {
            vlcPlayer?.setScaleMode(safeMode)
            return
        }
        playerView.resizeMode =
                when (safeMode) {
                    1 -> AspectRatioFrameLayout.RESIZE_MODE_FILL
                    2 -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    3 -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH
                    4 -> AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT
                    6 -> AspectRatioFrameLayout.RESIZE_MODE_FILL
                    7 -> AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    else -> AspectRatioFrameLayout.RESIZE_MODE_FIT
                }
        exoPlayer?.videoScalingMode =
                if (safeMode >= 5) C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                else C.VIDEO_SCALING_MODE_SCALE_TO_FIT
    }

    /**
     * The stored app language is applied to the base context, so every string this activity loads
     * uses it.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(LanguageSettings.applyLocale(base))
    }

    /**
     * Reads the intent and settings, builds the Film record, wires views and touch handling,
     * builds a missing stream URL, fills the info overlay, and then starts playback directly or
     * through the resume dialog. It finishes early when no URL can be built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeManager.applyTheme(this)
        movieUrl = InputSanitizer.sanitizeUrlOrDefault(intent.getStringExtra("movie_url"), "")
        movieName = InputSanitizer.truncateAndStrip(256, intent.getStringExtra("movie_name"))
        streamId = intent.getIntExtra("stream_id", 0)
        // The stream id may arrive as an int or as a numeric string extra.
        if (streamId <= 0) streamId = intent.getStringExtra("stream_id")?.toIntOrNull() ?: 0

        val prefs = getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
        val secondaryPlayer = prefs.getString("secondary_player", "INTERNAL") ?: "INTERNAL"
        usingVlc = secondaryPlayer == "VLC"

        setContentView(LayoutIds2.activity_movie_player)
        AppHelper.applyEdgeToEdgeActivity(this, null)
        AppHelper.enableImmersiveMode(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The film arrives as JSON; a parse error only leaves movie null.
        val movieJson = intent.getStringExtra("movie_object")
        if (movieJson != null) {
            try {
                movie = Gson().fromJson(movieJson, Film::class.java)
            } catch (e: Exception) {
                Log.e(TAG, "Error parsing movie object", e)
            }
        } else {
            Log.e(TAG, "CRITICAL: No movie object passed via Intent!")
        }

        if (streamId <= 0) streamId = movie?.streamId ?: 0
        // Builds a minimal Film from the stream id, name and cover, so progress can still be saved
        // without the JSON.
        if (movie == null && streamId > 0) {
            val name = movieName.ifBlank { "Movie" }
            val id = streamId
            val cover =
                    InputSanitizer.sanitizeUrlOrDefault(intent.getStringExtra("cover_url"), "")
                            .takeIf { it.isNotBlank() }

            movie = Film(0, name, "movie", id, cover, null, null, "", "", "mp4", null, null)
        }
        pairingSession = MediaStateManager.getOrCreate(this)
        try {
            TrailerUtils.stopContentTrailers()
        } catch (e: Exception) {}

        exoPlayerView = findViewById(ViewIds.moviePlayerView)
        exoTextureView = findViewById(ViewIds.moviePlayerTextureView)
        // The texture-view setting decides which of the two Exo views plays; the other is hidden.
        playerView =
                if (prefs.getBoolean("exo_texture_view_enabled", false)) exoTextureView
                else exoPlayerView
        exoPlayerView.visibility = if (playerView == exoPlayerView) View.VISIBLE else View.GONE
        exoTextureView.visibility = if (playerView == exoTextureView) View.VISIBLE else View.GONE
        vlcVideoLayout = findViewById(ViewIds.movieVlcVideoLayout)
        bottomSeekBar = findViewById(ViewIds.bottomSeekBar)
        seekBarContainer = findViewById(ViewIds.seekBarContainer)
        currentTimeView = findViewById(ViewIds.textCurrentTime)
        totalTimeView = findViewById(ViewIds.textTotalTime)

        loadingOverlay = findViewById(ViewIds.loadingOverlay)
        vodOverlay = findViewById(ViewIds.vodOverlay)
        movieTitleView = findViewById(ViewIds.movieTitle)
        movieRatingView = findViewById(ViewIds.movieRating)
        movieDurationView = findViewById(ViewIds.movieDuration)
        moviePosterView = findViewById(ViewIds.moviePoster)
        movieGenreView = findViewById(ViewIds.movieGenre)
        movieYearView = findViewById(ViewIds.movieYear)
        movieDescriptionView = findViewById(ViewIds.movieDescription)
        audioTracksRecycler = findViewById(ViewIds.audioTracksRecycler)
        subtitleTracksRecycler = findViewById(ViewIds.subtitleTracksRecycler)
        btnScreenMode = findViewById(ViewIds.btnScreenMode)
        btnBackToMovie = findViewById(ViewIds.btnBackToMovie)
        btnCloseContentPlayer = findViewById(ViewIds.btnCloseContentPlayer)
        btnCloseContentPlayer.visibility =
                if (isPhone()) View.VISIBLE else View.GONE
        if (isPhone()) {
            btnCloseContentPlayer.text =
                    getString(
                            R.string.close_content_player
                    )
            btnCloseContentPlayer.backgroundTintList =
                    ColorStateList.valueOf(Color.parseColor("#C62828"))
        }

        setupOverlay()
        // Run again after the first layout pass, when the decor view has its real size.
        vodOverlay.post { setupOverlay() }

        audioTracksRecycler.layoutManager =
                LinearLayoutManager(
                        this,
                        LinearLayoutManager.HORIZONTAL,
                        false
                )
        subtitleTracksRecycler.layoutManager =
                LinearLayoutManager(
                        this,
                        LinearLayoutManager.VERTICAL,
                        false
                )

        // Cycles through modes 0 to 7 and wraps back to 0.
        btnScreenMode.setOnClickListener {
            screenModeIndex = (screenModeIndex + 1) % screenModeCount
            setScreenMode(screenModeIndex)
        }

        btnBackToMovie.setOnClickListener { hideOverlay() }

        btnCloseContentPlayer.setOnClickListener { exitPlayer() }

        if (usingVlc) {
            playerView.visibility = View.GONE
            vlcVideoLayout.visibility = View.VISIBLE
        } else {
            vlcVideoLayout.visibility = View.GONE
            playerView.visibility = View.VISIBLE
        }

        if (isPhone()) {
            // Phones restore the stored screen mode, clamped into range.
            screenModeIndex =
                    getSharedPreferences("mooda_phone_content_player", Context.MODE_PRIVATE)
                            .getInt("phone_content_screen_mode_index", 0)
                            .coerceIn(0, screenModeCount - 1)
            setScreenMode(screenModeIndex)
        }

        if (isPhone()) {
            // A touch-down in a bottom corner starts hold seeking unless the overlay is open. A
            // touch-up shorter than 300 ms that never began seeking counts as a tap: it closes an
            // open overlay, seeks one step in a corner, or opens the overlay elsewhere. All events
            // are consumed.
            val touchListener =
                    View.OnTouchListener { view, event ->
                        when (event.actionMasked) {
                            MotionEvent.ACTION_DOWN -> {
                                touchX = event.x
                                touchY = event.y
                                touchTime = System.currentTimeMillis()
                                val zone = computeTouchZone(view, event.x, event.y)
                                if (zone != 0 && !overlayVisible) startPhoneRemoteTouchSeek(zone)
                            }
                            MotionEvent.ACTION_UP -> {
                                val held = clearRemoteSeek()
                                val elapsed = System.currentTimeMillis() - touchTime
                                if (!held && elapsed < 300L) {
                                    if (overlayVisible) {
                                        hideOverlay()
                                    } else {
                                        when (computeTouchZone(view, touchX, touchY)) {
                                            -1 -> seekBackward(seekStepMs)
                                            1 -> seekForward(seekStepMs)
                                            else -> showOverlay()
                                        }
                                    }
                                }
                            }
                            MotionEvent.ACTION_CANCEL -> clearRemoteSeek()
                        }
                        true
                    }
            exoPlayerView.setOnTouchListener(touchListener)
            exoTextureView.setOnTouchListener(touchListener)
            vlcVideoLayout.setOnTouchListener(touchListener)
        }

        // Outside glossy mode, the professional overlay drawable is applied directly at alpha 13
        // of 255. Other theme drawables go through the applier after the tag_overlay_res_id tag is
        // cleared.
        if (!AppHelper.isGlossyTvMode(this)) {
            findViewById<View>(ViewIds.vodOverlayPanel)?.let { overlayPanel ->
                val themeDrawableRes = ThemeManager.getThemeColor(this)

                if (themeDrawableRes == R.drawable.bg_professional_overlay) {
                    overlayPanel.setBackgroundResource(themeDrawableRes)
                    overlayPanel.background?.alpha = 13
                } else {
                    overlayPanel.setTag(ViewIds.tag_overlay_res_id, null)
                    overlayBackgroundApplier.applyOverlay(themeDrawableRes, overlayPanel)
                }
            }
        }
        AppHelper.applyEdgeToEdgeActivity(this, window.decorView)

        // Without a URL but with a stream id, the stream URL is built from stored pairing
        // credentials. All three parts must be non-empty, and the extension defaults to mp4.
        if (movieUrl.isBlank() && streamId > 0) {
            try {
                val creds = PairingCredentialStore.loadCredentials(this)
                val user = creds?.username.orEmpty()
                val pass = creds?.password.orEmpty()
                val host = creds?.serverUrl.orEmpty()
                val ext = movie?.containerExtension ?: "mp4"
                if (user.isNotEmpty() && pass.isNotEmpty() && host.isNotEmpty()) {
                    movieUrl =
                            NativeUtils.constructVodStreamUrl(
                                    host,
                                    user,
                                    pass,
                                    streamId.toString(),
                                    ext
                            )
                }
            } catch (e: Exception) {
                Log.e(TAG, "Failed to reconstruct blank movie URL", e)
            }
        }

        if (movieUrl.isBlank()) {
            Log.e(TAG, "Invalid movie URL")
            finish()
            return
        }

        // Fills the info overlay from the film; empty fields leave the layout's text, and the
        // poster skips Glide's disk cache.
        movie?.let { currentMovie ->
            val iconUrl =
                    InputSanitizer.sanitizeUrlOrDefault(currentMovie.streamIcon, "")
            if (iconUrl.isNotEmpty()) {
                Glide.with(this)
                        .load(iconUrl)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(moviePosterView)
            } else {
                Log.w(TAG, "FALLBACK: streamIcon is NULL or EMPTY!")
            }

            val rating = currentMovie.rating
            if (!rating.isNullOrEmpty()) {
                movieRatingView.text = currentMovie.rating
            }

            val genre = currentMovie.genre
            if (!genre.isNullOrEmpty()) {
                movieGenreView.text = currentMovie.genre
            }

            val year = currentMovie.releaseDate.orEmpty()
            if (year.isNotEmpty()) {
                try {
                    // The "..." in the released string is replaced with the date; any failure
                    // shows the raw date.
                    movieYearView.text = getString(R.string.released_placeholder).replace("...", year)
                } catch (e: Exception) {
                    movieYearView.text = year
                }
            }

            val description = currentMovie.plot

            if (!description.isNullOrEmpty()) {
                movieDescriptionView.text = currentMovie.plot
            }
        }

        val searchName = movieName
        val langTag = extractLanguageTag(searchName)
        // For example, "Film (TR)" shows "Film" followed by a space and the output of
        // languageFlag("TR").
        movieTitleView.text =
                if (langTag != null)
                        "${stripLanguageTag(searchName)} ${languageFlag(langTag)}"
                else searchName

        seekStepMs = resolveSeekAmountMs()

        val session = pairingSession
        val sessionId =
                streamId
        // The store is locked while it is read. Resume is offered only for a significantly watched
        // film with progress strictly between 0.01 and 0.95. For example, 0.4 offers resume, while
        // 0.97 starts from the beginning.
        val savedTime: Long? =
                synchronized(session) {
                    val m = session.findWatchedMovie(sessionId)
                    if (m != null && m.isSignificantlyWatched()) {
                        val progress = m.getWatchProgress()
                        if (progress > 0.01f && progress < 0.95f) m.watchedTime else null
                    } else null
                }
        if (savedTime != null) {
            // Not cancelable, so only one of its two buttons starts playback; dispatchKeyEvent
            // passes keys to it while it shows.
            val dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            dialog.setContentView(LayoutIds2.dialog_resume_movie)
            val root = dialog.findViewById<ViewGroup>(android.R.id.content)
            AppHelper.applyEdgeToEdgeWindow(this, dialog.window, root?.getChildAt(0))
            dialog.setCancelable(false)
            resumeDialog = dialog

            dialog.setOnDismissListener(app.core.DismissListener(this, 1))

            val resumeButton =
                    dialog.findViewById<TextView>(ViewIds.resumeButton)
            val restartButton =
                    dialog.findViewById<TextView>(ViewIds.restartButton)
            val movieTitle =
                    dialog.findViewById<TextView>(ViewIds.movieTitleText)
            val resumePos =
                    dialog.findViewById<TextView>(ViewIds.resumePositionText)

            movieTitle.text = movieName
            resumePos.text = "Kaldığı yer: " + MediaStateManager.formatDuration(savedTime)
            applyResumeDialog(
                    this,
                    dialog,
                    MediaStateManager.formatDuration(savedTime)
            )

            // Resume starts at the saved time; restart passes null, which binds from 0.
            resumeButton.setOnClickListener {
                dialog.dismiss()
                setupPlayer(savedTime)
            }

            restartButton.setOnClickListener {
                dialog.dismiss()
                setupPlayer(null)
            }

            dialog.show()
            resumeButton.requestFocus()
        } else {
            setupPlayer(null)
        }
    }

    // The resume dialog's look: its card and, of its two buttons, the focused one highlighted;
    // the resume button names the position for accessibility.
    private fun applyResumeDialog(activity: Activity, dialog: Dialog, position: String) {
        dialog.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)
                ?.setBackgroundResource(R.drawable.resume_dialog_background)
        for (id in intArrayOf(ViewIds.resumeButton, ViewIds.restartButton)) {
            val button = dialog.findViewById<View>(id) ?: continue
            button.setBackgroundResource(R.drawable.resume_button_secondary)
            button.setOnFocusChangeListener { v, focused ->
                v.setBackgroundResource(if (focused) R.drawable.resume_button_primary else R.drawable.resume_button_secondary)
            }
        }
        dialog.findViewById<View>(ViewIds.resumeButton)?.contentDescription =
                activity.getString(R.string.resume_position_at) + " " + position
    }

    /**
     * Uses vod_seek_ms when it lies between 1 and 300 seconds. Otherwise it takes the first of
     * three second-based keys holding 1 to 300, then 10 s. For example, vod_seek_seconds = 15
     * gives 15 000 ms. Any exception, such as a key stored with another type, gives 10 s.
     */
    private fun resolveSeekAmountMs(): Long {
        try {
            val prefs = getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
            val stored =
                    prefs.getLong("vod_seek_ms", -1L).takeIf { it in 1_000L..300_000L }
            if (stored != null) return stored
            val seconds =
                    listOf("vod_seek_seconds", "player_seek_seconds", "seek_seconds")
                            .asSequence()
                            .map { key -> prefs.getInt(key, -1) }
                            .firstOrNull { it in 1..300 }
            return ((seconds ?: 10) * 1_000L).coerceIn(1_000L, 300_000L)
        } catch (e: Exception) {}
        return 10_000L
    }

    /**
     * Selects the first text track that ThemeHelper.matchesSubtitleLanguage accepts. Any other
     * text override is cleared and text is enabled. Returns false without a player or without a
     * match.
     */
    private fun selectForcedSubtitle(selector: DefaultTrackSelector, language: String): Boolean {
        val player = exoPlayer ?: return false
        val groups = player.currentTracks.groups
        for (groupIndex in 0 until groups.size) {
            val group = groups[groupIndex]
            if (group.type != C.TRACK_TYPE_TEXT) continue
            for (trackIndex in 0 until group.length) {
                val format = group.getTrackFormat(trackIndex)
                val trackLanguage = format.language ?: ""
                val label = format.label ?: ""
                if (ThemeHelper.matchesSubtitleLanguage(
                                label,
                                (format.selectionFlags and C.SELECTION_FLAG_FORCED) != 0,
                                trackLanguage,
                                language
                        )
                ) {
                    selector.setParameters(
                            selector.buildUponParameters()
                                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                                    .clearOverridesOfType(C.TRACK_TYPE_TEXT)
                                    .setOverrideForType(TrackSelectionOverride(group.mediaTrackGroup, trackIndex))
                                    .build()
                    )
                    return true
                }
            }
        }
        return false
    }

    /**
     * Starts playback through the paired-playback controller. It is given the stop action, loading
     * hide and show actions, and a start action that clears pendingResumeMs and binds from
     * resumeMs.
     */
    private fun setupPlayer(resumeMs: Long?) {
        pairedPlayback.stopOnConflict(
                this,
                ::stopForPairedPlayback,
                { hideLoading() },
                { loadingOverlay.visibility = View.VISIBLE },
                {
                    pendingResumeMs = null
                    bindFallbackMovie(resumeMs)
                }
        )
    }

    private
    /**
     * The only place an engine is bound. It resolves the next session for this source and resets
     * the error record on a new epoch. It tears down a VLC player of another source and waits for
     * a pending teardown. It then binds VLC or a new ExoPlayer to the session's generation.
     */
    fun bindFallbackMovie(resumeMs: Long?) {
        if (!canStartContentFallback()) return

        // The source key is "movie:" plus the stream id when known, otherwise the sanitized URL.
        val nextSource =
                if (streamId > 0) "movie:$streamId"
                else InputSanitizer.sanitizeUrlOrDefault(movieUrl, "")
        val previousTransaction = playbackSession
        val nextTransaction = NativeContentFallbackPolicy.resolveState(previousTransaction, nextSource)
        playbackSession = nextTransaction
        val sourceKey = nextTransaction.epoch
        if (previousTransaction == null || previousTransaction.epoch != sourceKey) {
            initialErrorKind = PlaybackErrorKind.UNKNOWN
            latestErrorKind = PlaybackErrorKind.UNKNOWN
            fallbackRecorded = false
        }

        // A player bound to a different source is torn down before the next one starts.
        if (previousTransaction != null && previousTransaction.epoch != sourceKey) {
            vlcPlayer?.let { fallbackVlc ->
                teardownGate.retain { fallbackVlc.awaitRelease() }
                fallbackVlc.stop()
            }
            vlcPlayer = null
        }

        authJob?.cancel()
        authJob = null

        // While a teardown action is pending, the resume position is kept so onResume can bind
        // again if this wait is cancelled. The bind is retried only if no newer session replaced
        // this one meanwhile.
        if (teardownGate.pendingAction != null) {
            pendingResumeMs = (resumeMs ?: 0L).coerceAtLeast(0L)
            authJob = scope.launch {
                teardownGate.pendingAction?.invoke()
                teardownGate.pendingAction = null
                if (playbackSession === nextTransaction) {
                    pendingResumeMs = null
                    bindFallbackMovie(resumeMs)
                }
            }
            return
        }

        // Recorded before the engine starts so failure reports never show a position below the
        // resume point.
        startPositionMs = (resumeMs ?: 0L).coerceAtLeast(0L)
        loadingOverlay.visibility = View.VISIBLE
        streamReady = false

        // VLC plays when the session has fallen back, or when isAvi accepts the film or the VLC
        // preference.
        val useVlc = nextTransaction.fallback ||
            isAvi(
                movieUrl,
                movie?.containerExtension,
                (getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
                        .getString("secondary_player", "INTERNAL") ?: "INTERNAL") == "VLC"
            )
        usingVlc = useVlc

        if (useVlc) {
            // Any ExoPlayer is released first so both engines never hold the stream at once.
            releaseExoForVlc()
            val vlcStartMs = resumeMs ?: 0L
            try {
                // A VlcPlayer kept from the same source is reused. A new one binds its callbacks
                // to the current generation, so callbacks from a replaced player are ignored.
                if (vlcPlayer == null) {
                    val playbackId: Long? =
                            playbackSession?.generation
                    // VlcPlayer's callbacks: log, error message, preparing (false once it
                    // plays) and end of the film.
                    vlcPlayer =
                            VlcPlayer(
                                    this,
                                    vlcVideoLayout,
                                    { },
                                    SetupVlcFailureHandler(this, playbackId),
                                    { preparing ->
                                        if (isSameMovieActive(playbackId)) {
                                            if (preparing) {
                                                loadingOverlay.visibility = View.VISIBLE
                                            } else {
                                                // The first end of preparing shows playback, starts
                                                // the progress loop and fills the track lists from
                                                // VLC.
                                                streamReady = true
                                                hideLoading()
                                                startProgressUpdates()
                                                populateAudioTracks()
                                                populateSubtitleTracks()
                                            }
                                        }
                                    },
                                    SetupVlcReleaseCheck(this, playbackId)
                            )
                }
                if (isPhone()) {
                    screenModeIndex =
                            getSharedPreferences("mooda_phone_content_player", Context.MODE_PRIVATE)
                                    .getInt("phone_content_screen_mode_index", 0)
                                    .coerceIn(0, screenModeCount - 1)
                    setScreenMode(screenModeIndex)
                }

                val headers = StreamHeaders.buildHeaders(this)

                val settings = getSharedPreferences("mooda_settings", Context.MODE_PRIVATE)
                // The sharpness setting is clamped to 0 to 2 and defaults to 0.25 when unset.
                val vlcSharpness =
                        if (!settings.contains("vlc_sharpness_sigma")) 0.25f
                        else settings.getFloat("vlc_sharpness_sigma", 0.25f).coerceIn(0.0f, 2.0f)

                exoPlayerView.visibility = View.GONE
                exoTextureView.visibility = View.GONE
                vlcVideoLayout.visibility = View.VISIBLE
                // The last argument is true while the overlay is open or the activity is in the
                // background.
                vlcPlayer?.load(
                        InputSanitizer.sanitizeUrlOrDefault(movieUrl, ""),
                        movieName, headers, vlcStartMs, vlcSharpness,
                        overlayVisible || !inForeground
                )
            } catch (e: Exception) {
                // Cancellation is not reported, but any exception here still finishes the
                // activity.
                if (e !is CancellationException) {
                    PlaybackErrorReporter.reportPlaybackError(
                            "movie_vlc_prepare",
                            e,
                            buildFailureContext("vlc", 3, if (playbackSession?.fallback == true) 2 else 3, 4)
                    )
                }
                Log.e(TAG, "Error setting up VLC player", e)
                finish()
            }
        } else {
            // Each Exo bind builds a fresh ExoPlayer and track selector inside authJob, so a
            // cancelled bind never attaches a player.
            playerListener?.let { exoPlayer?.removeListener(it) }
            playerListener = null
            releaseExoForVlc()
            authJob = scope.launch {
                val selector = DefaultTrackSelector(this@MoviePlayerActivity)
                val player =
                        ExoPlayer.Builder(this@MoviePlayerActivity)
                                .setTrackSelector(selector)
                                .build()
                trackSelector = selector
                exoPlayer = player
                playerView.player = player
                if (isPhone()) setScreenMode(screenModeIndex)
                // Captured per bind, so listener callbacks from this player are dropped once a
                // newer bind exists.
                val playbackId = nextTransaction.generation
                val listener =
                        object : Player.Listener {
                            override fun onPlaybackStateChanged(playbackState: Int) {
                                if (!isCurrentPlayer(player, playbackId)) return
                                if (playbackState == Player.STATE_READY) {
                                    hideLoading()
                                    // Subtitle settings are applied on the first READY only; later
                                    // READY states, such as after a seek, only hide loading and
                                    // restart progress.
                                    if (!streamReady) {
                                        streamReady = true
                                        applySubtitleSettings()
                                    }
                                    startProgressUpdates()
                                }
                                // The end of the film closes the player, as SetupAuthorizedPlayer's
                                // listener does (progress is saved on the way out).
                                if (playbackState == Player.STATE_ENDED) exitPlayer()
                            }

                            override fun onPlayerError(error: PlaybackException) {
                                this@MoviePlayerActivity.onPlayerError(player, playbackId, error)
                            }
                        }
                playerListener = listener
                player.addListener(listener)
                player.setMediaItem(MediaItem.fromUri(InputSanitizer.sanitizeUrlOrDefault(movieUrl, "")))
                player.prepare()
                val startMs = resumeMs ?: 0L
                // Seeks to the resume point after prepare and only for positive positions.
                if (startMs > 0L) player.seekTo(startMs)
                // Starts only when the overlay is closed and the activity is in front; hideOverlay
                // or onResume start it otherwise.
                player.playWhenReady = !overlayVisible && inForeground
            }
        }
    }

    /**
     * Runs on the main thread and ignores reports once the player is closing or failed. With a
     * session, the policy decides: ordinal 0 ignores the error, 1 fails with result 1, 2 falls
     * back to VLC, and anything else fails with result 3. Without a session, it fails with result
     * 3.
     */
    private fun reportFailure(
            error: Throwable? = null,
            type: String,
            playbackId: Long?,
            stageCode: Int = 4
    ) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread { reportFailure(error, type, playbackId, stageCode) }
            return
        }
        if (exiting || playbackFailed || isFinishing || isDestroyed) return

        val current = playbackSession
        val classifier = ContentPlaybackErrorClassifier
        val resultCode: Int
        if (current != null) {
            val decision =
                    NativeContentFallbackPolicy.applyEvent(
                            current,
                            // The event: its error code, the engine, the bind generation it
                            // belongs to, whether VLC may still take over, the clock, the length
                            // and the position reached, and whether the stream was still opening.
                            ((error as? PlaybackException)?.errorCode ?: -1).toLong(),
                            if (type == "exo") 1 else 2,
                            (playbackId ?: current.generation).toInt(),
                            canStartContentFallback(),
                            SystemClock.elapsedRealtime(),
                            runCatching {
                                        if (usingVlc) vlcPlayer?.getDuration() ?: -1L
                                        else exoPlayer?.duration ?: -1L
                                    }
                                    .getOrDefault(-1L),
                            runCatching {
                                        // The position is never reported below the start position,
                                        // so a failure before playback advanced still shows the
                                        // resume point.
                                        if (usingVlc) vlcPlayer?.getTime() ?: -1L
                                        else exoPlayer?.currentPosition ?: -1L
                                    }
                                    .getOrDefault(-1L)
                                    .coerceAtLeast(startPositionMs),
                            !streamReady,
                            !fallbackRecorded
                    )
            val nextSnapshot = decision.state
            playbackSession = nextSnapshot
            when (decision.action.ordinal) {
                0 -> return
                1 -> resultCode = 1
                2 -> {
                    // The first classified kind is kept once per source; the latest is always
                    // updated.
                    val kind = classifier.classifyError(stageCode, error)
                    if (!fallbackRecorded) {
                        initialErrorKind = kind
                        fallbackRecorded = true
                    }
                    latestErrorKind = kind
                    PlaybackErrorReporter.reportPlaybackError(
                            "movie_player_fallback",
                            error,
                            buildFailureContext(type, 1, 2, stageCode)
                    )
                    try {
                        // If the handoff throws, the error comes back here as a VLC failure of the
                        // new generation.
                        startApprovedVlcFallback(decision.state.lastProgress)
                    } catch (e: Exception) {
                        reportFailure(e, "vlc", nextSnapshot.generation)
                    }
                    return
                }
                else -> resultCode = 3
            }
        } else {
            resultCode = 3
        }

        // From here the failure is final: the flag blocks further handling, and the report carries
        // mode 2 and the result code before the activity finishes.
        playbackFailed = true
        val category = classifier.classifyError(stageCode, error)
        if (!fallbackRecorded) {
            initialErrorKind = category
            fallbackRecorded = true
        }
        latestErrorKind = category
        PlaybackErrorReporter.reportPlaybackError(
                "movie_player",
                error,
                buildFailureContext(type, 2, resultCode, stageCode)
        )
        Log.e(TAG, "Playback failed ($type): ${latestErrorKind.name}")
        runOnUiThread { finish() }
    }

    /**
     * Saves the fallback start position, then passes the fallback guard, a loading display, the
     * Exo release and a bind step to the handoff helper. The bind step reads and clears
     * pendingResumeMs when it runs.
     */
    private fun startApprovedVlcFallback(startMs: Long) {
        pendingResumeMs = startMs
        SeriesVlcFallbackHandoff.performHandoff(
                startMs,
                ::canStartContentFallback,
                { loadingOverlay.visibility = View.VISIBLE },
                ::releaseExoForVlc,
                {
                    val resumeAt = pendingResumeMs
                    pendingResumeMs = null
                    bindFallbackMovie(resumeAt)
                }
        )
    }

    /**
     * The field is nulled and the listener removed before the player stops, so no callback of the
     * old instance passes isCurrentPlayer. release() runs even when stop() throws.
     */
    private fun releaseExoForVlc() {
        val player = exoPlayer
        exoPlayer = null
        playerListener?.let { listener -> if (player != null) player.removeListener(listener) }
        playerListener = null
        playerView.player = null
        try {
            player?.stop()
            player?.clearMediaItems()
        } finally {
            player?.release()
            trackSelector = null
        }
    }

    /**
     * Replaces any earlier loop so only one one-second progress tick runs; it keeps going until
     * progressHandler is cleared.
     */
    private fun startProgressUpdates() {
        progressRunnable?.let(progressHandler::removeCallbacks)
        val runnable =
                object : Runnable {
                    override fun run() {
                        updateProgressUI()
                        progressHandler.postDelayed(this, 1000L)
                    }
                }
        progressRunnable = runnable
        progressHandler.post(runnable)
    }

    /**
     * Shows position, duration and per-mille progress, and saves watch time at most once per 30
     * seconds. For example, 30 min of a 120 min film gives 250. Nothing is drawn while the
     * duration is unknown.
     */
    internal fun updateProgressUI() {
        val current: Long
        val total: Long
        if (usingVlc) {
            current = vlcPlayer?.getTime() ?: 0L
            total = vlcPlayer?.getDuration() ?: 0L
        } else {
            val player = exoPlayer ?: return
            current = player.currentPosition
            total = player.duration
        }
        if (total > 0) {
            bottomSeekBar.progress = (1000 * current / total).toInt()
            currentTimeView.text = NativeUtils.formatDurationNative(current)
            totalTimeView.text = NativeUtils.formatDurationNative(total)
            val now = System.currentTimeMillis()
            if (now - lastSaveMs >= saveIntervalMs) {
                lastSaveMs = now
                movie?.let { pairingSession.recordWatchTime(it, current, total) }
            }
        }
    }

    /**
     * Stops local playback for paired playback. It saves progress and keeps the resume position in
     * pendingResumeMs so onResume can bind again. For VLC the position is the player's time, then
     * the pending position, then the session's last progress, then 0.
     */
    private fun stopForPairedPlayback() {
        authJob?.cancel()
        authJob = null
        val resumeAt = when {
            usingVlc -> vlcPlayer?.getTime() ?: pendingResumeMs ?: playbackSession?.lastProgress ?: 0L
            else -> exoPlayer?.currentPosition ?: 0L
        }
        val duration = if (usingVlc) vlcPlayer?.getDuration() ?: 0L else exoPlayer?.duration ?: 0L
        movie?.let { m ->
            if (resumeAt > 0 && duration > 0) pairingSession.recordWatchTime(m, resumeAt, duration)
        }
        pendingResumeMs = resumeAt.coerceAtLeast(0L)

        stopRequested = true
        clearRemoteSeek()
        progressHandler.removeCallbacksAndMessages(null)

        vlcPlayer?.stop()

        exoPlayer?.stop()
        exoPlayer?.clearMediaItems()

        hideLoading()
    }

    /**
     * Saves progress on every pause. In picture-in-picture, playback continues; otherwise VLC is
     * paused here, while ExoPlayer is paused in onStop.
     */
    override fun onPause() {
        super.onPause()
        clearRemoteSeek()
        swipeBackDetector?.reset()
        swipeBackDetector = null
        val position = if (usingVlc) vlcPlayer?.getTime() ?: 0L else exoPlayer?.currentPosition ?: 0L
        val duration = if (usingVlc) vlcPlayer?.getDuration() ?: 0L else exoPlayer?.duration ?: 0L
        movie?.let { m -> if (duration > 0 && position > 0) pairingSession.recordWatchTime(m, position, duration) }
        if (isPipActive()) return
        if (usingVlc) vlcPlayer?.pausePlayback()
        inForeground = false
    }

    /**
     * Skipped in picture-in-picture. Otherwise it cancels any running setup and either stops fully
     * for paired playback or only pauses the engine.
     */
    override fun onStop() {
        super.onStop()
        clearRemoteSeek()
        if (isPipActive()) return
        inForeground = false
        authJob?.cancel()
        authJob = null
        if (pairedPlayback.stopWhenBackgrounded) {
            stopForPairedPlayback()
            // Cleared right after the stop so that onResume binds again from pendingResumeMs.
            stopRequested = false
            pairedPlayback.setPlayerVisible(this, false)
            return
        }
        pairedPlayback.setPlayerVisible(this, false)
        if (usingVlc) vlcPlayer?.pausePlayback() else exoPlayer?.pause()
    }

    /**
     * With a pending resume position, playback is bound again through setupPlayer. Otherwise it
     * re-enters immersive mode, refreshes the seek step and resumes the engine unless the overlay
     * is open.
     */
    override fun onResume() {
        super.onResume()
        inForeground = true
        if (!exiting && !playbackFailed && !pairedPlayback.isRemotePlaying && !stopRequested) {
            val resume = pendingResumeMs
            if (resume != null) {
                setupPlayer(resume)
                return
            }
            AppHelper.enableImmersiveMode(this)
            // Back in normal mode, so a stale picture-in-picture request is dropped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isInPictureInPictureMode) {
                inPipRequested = false
            }
            seekStepMs = resolveSeekAmountMs()
            if (usingVlc) {
                if (!overlayVisible) vlcPlayer?.resume()
            } else {
                exoPlayer?.let {
                    // An IDLE ExoPlayer is not started here, since it would need prepare first.
                    if (!overlayVisible && it.playbackState != Player.STATE_IDLE) {
                        it.play(); startProgressUpdates()
                    }
                }
            }
        }
    }

    /**
     * Marks exiting and cancels all scheduled work before releasing the engines. Cleanup errors
     * are reported, not thrown.
     */
    override fun onDestroy() {
        PlaybackErrorReporter.countEvent("playback", if (usingVlc) "movie_destroy_vlc" else "movie_destroy_exo")
        swipeBackDetector?.reset()
        swipeBackDetector = null
        pairedPlayback.setPlayerVisible(this, false)
        exiting = true
        scope.cancel()
        mainHandler.removeCallbacksAndMessages(null)
        overlayHandler.removeCallbacksAndMessages(null)
        resumeDialog?.dismiss(); super.onDestroy()
        try {
            clearRemoteSeek(); vlcPlayer?.stop(); vlcPlayer = null
            exoPlayer?.release(); progressHandler.removeCallbacksAndMessages(null)
            remoteHandler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            PlaybackErrorReporter.reportThrowable("playback", "movie_destroy_cleanup", e)
            Log.e(TAG, "Error during cleanup", e)
        }
    }

    /**
     * Phones on API 26 and up enter 16:9 picture-in-picture when the user leaves while a film is
     * playing and no resume dialog shows. The overlay is hidden first so playback continues.
     */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        if (!isPhone() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O || resumeDialog?.isShowing == true) return
        if (usingVlc) {
            if (vlcPlayer?.isPlaying() != true) return
        } else {
            val player = exoPlayer ?: return
            if (player.currentMediaItem == null || player.playbackState == Player.STATE_IDLE) return
            if (!player.isPlaying && !player.playWhenReady) return
        }
        try {
            hideOverlay()
            val params = PictureInPictureParams.Builder().setAspectRatio(Rational(16, 9)).build()
            inPipRequested = true
            if (!enterPictureInPictureMode(params)) {
                inPipRequested = false
            }
        } catch (e: Exception) {
            inPipRequested = false
            Log.e(TAG, "[PIP] Movie PiP failed from onUserLeaveHint", e)
        }
    }

    /**
     * The pending request is settled either way; entering picture-in-picture also closes the
     * overlay, which resumes playback.
     */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        inPipRequested = false
        if (isInPictureInPictureMode) hideOverlay()
    }

}
