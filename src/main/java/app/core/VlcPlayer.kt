/*
 * Plays one media item at a time through LibVLC on Android and retries a failed item with
 * progressively safer settings. load() cleans the input, reads the subtitle preferences, resets
 * every fallback flag and calls startPlayback(). startPlayback() builds the LibVLC options,
 * creates LibVLC through a chain of option profiles, attaches a MediaPlayer to the layout, sets
 * the media and starts the delayed checks. Failures go to handlePlaybackError(), which turns on
 * one more fallback and calls startPlayback() again. If native objects still exist,
 * startPlayback() calls releasePlayer() instead; that hands them to a single background thread.
 * playerState.trackId acts as a generation number that every start, stop and release bumps, which
 * makes tasks queued for an older attempt stale.
 */
package app.core

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.renmerix.mooda.tv.utils.NativeUtils
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

/**
 * logCallback receives diagnostic lines and errorCallback receives the final failure message.
 * preparingCallback gets true just before each player is built, and false when that build fails.
 */
class VlcPlayer(
    context: Context,
    val videoLayout: VLCVideoLayout,
    val logCallback: (String) -> Unit,
    val errorCallback: (String) -> Unit,
    val preparingCallback: (Boolean) -> Unit,
    @JvmField
    val resultCallback: () -> Unit
) {
    /**
     * Only the application context is kept, and it is what LibVLC is created with, so the player
     * does not hold on to the context it was given.
     */
    val context: Context = context.applicationContext
    /**
     * Both handlers run on the main looper. load() and releasePlayer() wipe every pending message
     * on mainHandler, so the release watchdog is posted on retryHandler to survive that wipe.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    val retryHandler = Handler(Looper.getMainLooper())

    @JvmField
    val playerState = TrackState()
    /**
     * Holds the MediaPlayer from just after it is created until release clears it.
     * isCurrentPlayer() checks its player and generation.
     */
    val mediaPlayerHolder = MediaPlayerHolder()
    val recovery = VlcEventReporter(1)

    /**
     * Starts out completed, so awaitRelease() returns at once if no release ever happened.
     * releasePlayer() replaces it with a fresh deferred each time it hands native objects off.
     */
    var releaseDeferred: CompletableDeferred<Unit> = CompletableDeferred(Unit)
    /**
     * While true, startPlayback() refuses to build a player and a second releasePlayer() call
     * skips the native teardown.
     */
    var releasing = false
    /**
     * Grows by one for each handoff that has native objects, and is passed to ReleaseTimeout
     * together with that handoff's deferred.
     */
    var releaseToken = 0L

    var libVlc: LibVLC? = null
    @JvmField
    var mediaPlayer: MediaPlayer? = null

    /**
     * Set by load() and by each retry. startPlayback() builds a player only while this is set, and
     * clears it when it starts building.
     */
    var pendingPrepare = false
    /**
     * Holds an error reason that arrived while playerState was not available. resume() replays it
     * through handlePlaybackError().
     */
    var pendingError: String? = null
    /**
     * Holds the single delayed redelivery of an error that came within 600 ms of a retry. A newer
     * error cancels the older task.
     */
    var pendingErrorTask: GenerationTask? = null
    @JvmField
    var ended = false
    /**
     * Last valid position and length. getTime() and getDuration() return these when there is no
     * player or when it throws.
     */
    var lastPositionMs = 0L
    var lastDurationMs = 0L

    val isEmulator: Boolean

    init {
        // Each Build field is lower-cased with Locale.US, so the substring tests below do not
        // depend on the device locale. A null field becomes an empty string.
        val fingerprint = Build.FINGERPRINT?.lowercase(Locale.US) ?: ""
        val model = Build.MODEL?.lowercase(Locale.US) ?: ""
        val product = Build.PRODUCT?.lowercase(Locale.US) ?: ""
        val brand = Build.BRAND?.lowercase(Locale.US) ?: ""
        val device = Build.DEVICE?.lowercase(Locale.US) ?: ""
        val supportedAbis = Build.SUPPORTED_ABIS?.joinToString(",")?.lowercase(Locale.US) ?: ""

        // A match in any single field is enough. An ABI list such as "x86_64,arm64-v8a" contains
        // "x86", so that ABI alone marks the device.
        isEmulator = fingerprint.contains("generic") ||
                fingerprint.contains("goldfish") ||
                fingerprint.contains("ranchu") ||
                model.contains("emulator") ||
                model.contains("sdk_gphone") ||
                product.contains("sdk") ||
                device.contains("emulator") ||
                brand.contains("generic") ||
                supportedAbis.contains("x86")
    }

    var url: String = ""
    var mediaTitle: String = ""
    var httpHeaders: Map<String, String> = emptyMap()
    var startTimeMs: Long = 0L
    var deinterlaceAuto = true

    /**
     * load() clamps this to 0..2. A value above zero adds the sharpen filter, and the first
     * fallback rung sets it back to zero.
     */
    var sharpenSigma: Float = 0f
    /**
     * These defaults are placeholders; load() replaces every one of them from the subtitle
     * preferences.
     */
    var subtitleFontSize: Int = 14
    var subtitleBackground: Boolean = false
    var forcedSubtitles: Boolean = true
    var forcedSubtitleLanguage: String = "default"
    var subtitleEncoding: String = "auto"

    /**
     * Fallback rungs. handlePlaybackError() turns each one on at most once per load, and load()
     * resets them all. softwareDecode starts out true on emulators, so that rung is already used
     * there.
     */
    var yadifDisabled = false
    var textureViewFallback = false
    var noMediaCodecDr = false
    var softwareDecode: Boolean = isEmulator
    var sharpenDisabled: Boolean = false

    var progressTask: PlayerTask? = null

    // Bit flags of the fallbacks used by the playback attempts
    var attemptFlags = 0L
    /**
     * Once set, handlePlaybackError() ignores every error until the next load().
     */
    var terminalFailure = false
    /**
     * Set while handlePlaybackError() is choosing a rung. Each rung clears it before calling
     * startPlayback(), because an init failure there calls straight back into the handler.
     */
    var retrying = false
    var lastRetryTimeMs = 0L

    /**
     * lastWidth and lastHeight skip a repeated setWindowSize for the same size. layoutPending
     * allows only one 120 ms size recheck at a time. videoSurfaceState caches the last layout that
     * was fully applied.
     */
    var scaleMode: ResizeMode = ResizeMode.FILL
    var fastPolling = false
    var lastWidth = 0
    var lastHeight = 0
    var layoutPending = false
    var videoSurfaceState: AppliedLayout? = null
    var layoutListenerAdded = false

    // 4 marks that no failure has been recorded yet
    var failureKind = 4
    /**
     * failureKind keeps the first kind recorded since load(), while lastFailureKind always holds
     * the latest. The terminal code and message are chosen from lastFailureKind.
     */
    var lastFailureKind = 4

    // Fits the video again whenever the layout changes size.
    val layoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updateVideoLayout(mediaPlayer) }

    /**
     * Reads releaseDeferred on the main thread, where releasePlayer() replaces it, and waits for
     * the deferred that is current at that moment.
     */
    suspend fun awaitRelease() {
        withContext(Dispatchers.Main.immediate) {
            releaseDeferred.await()
        }
    }

    /**
     * Clears the Kotlin-side state first, then detaches the old player and tears it down off the
     * main thread. With no native objects it calls startPlayback() at once instead.
     */
    fun releasePlayer() {
        videoSurfaceState = null
        mediaPlayerHolder.set(null)
        val handler = mainHandler
        // Drops every pending main-handler task: progress polls, delayed checks and delayed error
        // redeliveries.
        handler.removeCallbacksAndMessages(null)
        progressTask?.let { handler.removeCallbacks(it) }
        progressTask = null
        layoutPending = false
        // If a handoff is already in flight, only the cleanup above runs.
        if (releasing) return

        val player = mediaPlayer
        val vlc = libVlc
        // Decides between an asynchronous release, tracked by a new deferred, and the immediate
        // startPlayback() path.
        val hasNativeObjects = player != null || vlc != null
        val deferred: CompletableDeferred<Unit>? = if (hasNativeObjects) CompletableDeferred() else null
        val reference = WeakReference(this)
        var token = releaseToken
        if (hasNativeObjects) {
            token += 1L
            releaseToken = token
        }
        // The timeout object is built in both cases but only posted when there is a deferred. It
        // fires after 12 seconds if the release task has not finished first.
        val timeout = ReleaseTimeout(reference, deferred, token, recovery, 6)
        if (deferred != null) {
            releasing = true
            releaseDeferred = deferred
            retryHandler.postDelayed(timeout, 12000L)
            recovery.reportTeardown(1)
        }
        // The fields are cleared and the generation is bumped before any native call. That way
        // updateVideoLayout(), isCurrentPlayer() and generation-checked tasks stop treating the
        // old player as current.
        mediaPlayer = null
        libVlc = null
        playerState.trackId += 1L
        if (layoutListenerAdded) {
            try {
                videoLayout.removeOnLayoutChangeListener(layoutListener)
            } catch (e: Throwable) {}
            layoutListenerAdded = false
        }
        // The listener is removed and the volume zeroed before detaching, so the old player sends
        // no events and no sound while it is released. Each step has its own try, so one failure
        // does not skip the others.
        if (player != null) {
            try {
                player.setEventListener(null)
            } catch (e: Throwable) {}
        }
        if (player != null) {
            try {
                player.setVolume(0)
            } catch (e: Throwable) {}
        }
        try {
            player?.detachViews()
            if (player != null) recovery.reportTeardown(2)
        } catch (e: Throwable) {
            recovery.reportError(8, e)
        }
        // This path is reached when there was nothing to release. After stop() or destroy(),
        // enabled is false, so startPlayback() returns immediately.
        if (deferred == null) {
            startPlayback()
            return
        }
        // The single-thread executor runs releases one at a time in submission order. The
        // WeakReference keeps the queued task from holding this object.
        releaseExecutor.execute(ReleaseTask(player, recovery, vlc, retryHandler, timeout, reference, deferred))
    }

    /**
     * Starts a new item. A failed URL check ends in stop() plus an error callback. Otherwise all
     * per-item state and fallback flags are reset before the first playback attempt.
     */
    fun load(url: String, title: String?, headers: LinkedHashMap<String, String>, startTimeMs: Long, sharpenSigma: Float, startPaused: Boolean) {
        val controller = playerState
        // removed is set only by destroy(), so a destroyed player ignores every later load.
        if (controller.removed) return

        val cleanUrl = InputSanitizer.sanitizeUrlOrDefault(url, "")

        // A blank sanitized URL records failure kind 1, stops the player, clears the position and
        // URL, and reports "Invalid content URL" without trying to play.
        if (cleanUrl.isBlank()) {
            failureKind = 4
            lastFailureKind = 4
            attemptFlags = 0L
            failureKind = 1
            lastFailureKind = 1
            stop()
            lastPositionMs = 0L
            lastDurationMs = 0L
            this.startTimeMs = 0L
            this.url = ""
            recovery.reportError(1, null)
            errorCallback("Invalid content URL")
            return
        }

        val started = if (controller.removed) {
            false
        } else {
            // Opens a new generation and clears the previous item's chosen audio and subtitle
            // tracks.
            controller.trackId += 1L
            controller.enabled = true
            controller.selectable = true
            controller.index = null
            controller.groupIndex = null
            true
        }
        if (!started) return

        failureKind = 4
        lastFailureKind = 4
        attemptFlags = 0L

        mediaPlayerHolder.set(null)
        // A paused start leaves selectable false, and resume() sets it back to true.
        if (startPaused) {
            controller.selectable = false
        }

        // Drops the previous item's queued checks and delayed errors.
        mainHandler.removeCallbacksAndMessages(null)
        pendingError = null
        ended = false
        lastPositionMs = startTimeMs.coerceAtLeast(0L)
        lastDurationMs = 0L
        this.url = cleanUrl
        mediaTitle = InputSanitizer.truncateAndStrip(256, title)
        // Drops any header whose name or value contains an ISO control character, then keeps the
        // first 32 in the LinkedHashMap's insertion order. For example, a value of "1\n" removes
        // that header.
        this.httpHeaders = headers.entries
            .asSequence()
            .map { it.toPair() }
            .filter { (key, value) -> key.none { it.isISOControl() } && value.none { it.isISOControl() } }
            .take(32)
            .associate { it.first to it.second }
        this.startTimeMs = startTimeMs.coerceAtLeast(0L)
        deinterlaceAuto = true

        // For example, 3.5 becomes 2.0 and -1 becomes 0.
        this.sharpenSigma = sharpenSigma.coerceIn(0f, 2f)

        val prefs = context.getSharedPreferences("MoodaSubtitlePrefs", Context.MODE_PRIVATE)
        // The stored font size is clamped to 10..36, so a stored 40 becomes 36. The default read
        // here is 18, not the field's initial 14.
        this.subtitleFontSize = prefs.getInt("subtitle_font_size", 18).coerceIn(10, 36)
        this.subtitleBackground = prefs.getBoolean("subtitle_background_enabled", false)
        this.forcedSubtitles = prefs.getBoolean("forced_subtitle_enabled", true)
        this.forcedSubtitleLanguage = InputSanitizer.truncateAndStrip(24, prefs.getString("forced_subtitle_language", "default")).ifBlank { "default" }
        // "default" is replaced by the app language (its default is "tr"), lower-cased with
        // Locale.ROOT. A blank value also falls back to "tr".
        if (this.forcedSubtitleLanguage.equals("default", ignoreCase = true)) {
            val appLanguagePrefs = context.getSharedPreferences("MoodaLanguagePrefs", Context.MODE_PRIVATE)
            this.forcedSubtitleLanguage = InputSanitizer.truncateAndStrip(24, appLanguagePrefs.getString("selected_language", "tr")).ifBlank { "tr" }.lowercase(Locale.ROOT)
        }
        this.subtitleEncoding = InputSanitizer.truncateAndStrip(32, prefs.getString("vlc_subtitle_encoding", "auto")).trim().ifBlank { "auto" }

        // Every retry rung is reset, so a new item starts from the full-feature configuration.
        // Software decode goes back to the emulator default.
        yadifDisabled = false
        textureViewFallback = false
        noMediaCodecDr = false
        this.softwareDecode = isEmulator
        sharpenDisabled = false
        terminalFailure = false
        retrying = false
        lastRetryTimeMs = 0L
        fastPolling = false
        lastWidth = 0
        lastHeight = 0
        layoutPending = false

        // If old native objects still exist, startPlayback() only releases them here, and
        // pendingPrepare stays set for a later call.
        pendingPrepare = true
        startPlayback()
    }

    /**
     * Subtitle lists get an extra "None" entry with id -1; audio lists do not.
     */
    fun getAudioTracks(): List<TrackOption> = getTracks("getAudioTracks", "getAudioTrack", false)

    fun getSpuTracks(): List<TrackOption> = getTracks("getSpuTracks", "getSpuTrack", true)

    /**
     * A negative time from the player is ignored. For example, a reading of -1 returns the last
     * stored position.
     */
    fun getTime(): Long {
        return try {
            mediaPlayer?.time?.takeIf { it >= 0L }?.let { lastPositionMs = it }
            lastPositionMs
        } catch (e: Throwable) {
            lastPositionMs
        }
    }

    /**
     * Only lengths above zero are stored, so 0 or -1 returns the last known duration.
     */
    fun getDuration(): Long {
        return try {
            mediaPlayer?.length?.takeIf { it > 0L }?.let { lastDurationMs = it }
            lastDurationMs
        } catch (e: Throwable) {
            lastDurationMs
        }
    }

    /**
     * Walks one rung per call: sharpen off, YADIF off, TextureView output, no-mediacodec-dr,
     * software decode, then terminal failure. Each rung is used once per load, and each earlier
     * rung that applies is tried first.
     */
    fun handlePlaybackError(reason: String) {
        val controller = playerState
        if (!controller.enabled || controller.removed || terminalFailure) return

        val kind = when (reason) {
            "vlc_error" -> 5
            "no_video_output" -> 7
            "init_exception" -> 6
            else -> 3
        }
        if (failureKind == 4) {
            failureKind = kind
        }
        lastFailureKind = kind
        // A failure while not available is parked in pendingError until resume() replays it.
        if (!controller.isAvailable()) {
            pendingError = reason
            return
        }

        val now = SystemClock.elapsedRealtime()
        val isInitFailure = reason == "init_exception"
        // Init failures skip the 600 ms window. Because startPlayback() calls back here
        // synchronously, several init failures in a row step down the ladder within one call
        // chain.
        if (retrying) return
        if (!isInitFailure) {
            val lastRetry = lastRetryTimeMs
            // Errors arriving right after a retry are delayed instead of handled at once
            if (lastRetry > 0L && now - lastRetry < 600L) {
                val generation = controller.trackId
                pendingErrorTask?.let { mainHandler.removeCallbacks(it) }
                val task = GenerationTask(this, generation, reason, 3)
                // The delay is the rest of the window. For example, a retry at 1000 ms and an
                // error at 1300 ms give a task posted for 300 ms.
                mainHandler.postDelayed(task, 600L - (now - lastRetryTimeMs))
                pendingErrorTask = task
                return
            }
        }

        retrying = true
        val event = when (reason) {
            "vlc_error" -> "vlc_recovery_native_error"
            "no_video_output" -> "vlc_recovery_no_video"
            "init_exception" -> "vlc_recovery_prepare"
            else -> "vlc_recovery_other"
        }
        try {
            recovery.analytics("vlc_content", event)
        } catch (e: Throwable) {}
        if (!isInitFailure) {
            lastRetryTimeMs = now
        }
        // The next attempt starts at the later of the previous start time and the current
        // position, so playback continues from where it reached.
        startTimeMs = maxOf(startTimeMs, getTime())
        pendingPrepare = true

        val log = logCallback
        if (sharpenSigma > 0f && !sharpenDisabled) {
            sharpenDisabled = true
            sharpenSigma = 0f
            log("VLC content fallback[$reason]: retry without sharpen")
            retrying = false
            startPlayback()
            return
        }
        if (deinterlaceAuto) {
            shouldUseYadif(url)
        }
        // The YADIF rung applies only when YADIF was actually in use for this URL.
        if (deinterlaceAuto && !yadifDisabled && shouldUseYadif(url)) {
            yadifDisabled = true
            log("VLC content fallback[$reason]: retry without YADIF")
            retrying = false
            startPlayback()
            return
        }
        if (!textureViewFallback) {
            textureViewFallback = true
            log("VLC content fallback[$reason]: retry with TextureView output")
            retrying = false
            startPlayback()
            return
        }
        if (!noMediaCodecDr) {
            noMediaCodecDr = true
            log("VLC content fallback[$reason]: retry with no-mediacodec-dr")
            retrying = false
            startPlayback()
            return
        }
        if (!softwareDecode) {
            softwareDecode = true
            log("VLC content fallback[$reason]: retry with software decode")
            retrying = false
            startPlayback()
            return
        }
        // The reported code and message come from the most recent failure kind. stop() disables
        // the state, so later errors return at the top check.
        if (!terminalFailure) {
            terminalFailure = true
            val errorCode = when (EnumInts.ordinal(lastFailureKind)) {
                1 -> 3
                5 -> 5
                6 -> 3
                else -> 4
            }
            recovery.reportError(errorCode, null)
            stop()
            val message = when (EnumInts.ordinal(lastFailureKind)) {
                1 -> "VLC content no video output"
                4 -> "VLC content playback failed"
                5 -> "VLC content initialization failed"
                6 -> "VLC content no video output"
                else -> "VLC content unknown failure"
            }
            errorCallback(message)
        }
        retrying = false
    }

    fun isCurrentPlayer(player: MediaPlayer): Boolean {
        if (mediaPlayer !== player) return false
        val holder = mediaPlayerHolder
        // True only for the exact instance held by the holder, and only once it has been set.
        return holder.player === player && holder.generation > 0
    }

    /**
     * Uses the first public method with that name. A non-Boolean return counts as success. A
     * missing method or any exception gives false.
     */
    fun invokeTrackSetter(trackId: Int, methodName: String): Boolean {
        val player = mediaPlayer ?: return false
        try {
            val setter = player.javaClass.methods.firstOrNull { it.name == methodName } ?: return false
            val result = setter.invoke(player, trackId)
            return (result as? Boolean) ?: true
        } catch (e: Throwable) {}
        return false
    }

    fun isPlaying(): Boolean {
        return try {
            playerState.isAvailable() && mediaPlayer?.isPlaying == true
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * For example, at 5000 ms a seek of -10000 lands on 0. With a length of 60000, a seek of
     * +10000 from 55000 lands on 60000. An unknown length applies only the lower bound.
     */
    fun seekBy(deltaMs: Long) {
        val player = mediaPlayer ?: return
        try {
            val current = player.time.coerceAtLeast(0L)
            val duration = player.length.coerceAtLeast(0L)
            val target = if (duration > 0L) {
                (current + deltaMs).coerceIn(0L, duration)
            } else {
                (current + deltaMs).coerceAtLeast(0L)
            }
            player.setTime(target)
        } catch (e: Throwable) {}
    }

    /**
     * The id is stored only when the setter succeeds, so reapplySelectedTracks() restores only
     * accepted choices. The same holds for subtitles below.
     */
    fun setAudioTrack(trackId: Int): Boolean = invokeTrackSetter(trackId, "setAudioTrack").also { ok ->
        if (ok) playerState.index = trackId
    }

    fun setSpuTrack(trackId: Int): Boolean = invokeTrackSetter(trackId, "setSpuTrack").also { ok ->
        if (ok) playerState.groupIndex = trackId
    }

    fun setScaleMode(index: Int) {
        val values = ResizeMode.values()
        // Out-of-range indexes are clamped: -3 selects the first mode and 99 the last.
        scaleMode = values[index.coerceIn(0, values.size - 1)]
        updateVideoLayout(mediaPlayer)
    }

    /**
     * Muting comes before pausing, and progress polling stops until resume() schedules it again.
     */
    fun pausePlayback() {
        playerState.selectable = false
        progressTask?.let { mainHandler.removeCallbacks(it) }
        progressTask = null
        try {
            mediaPlayer?.setVolume(0)
            mediaPlayer?.pause()
        } catch (e: Throwable) {}
    }

    /**
     * Checks run in order of priority. An ended item posts a task, a parked error is replayed, a
     * pending prepare builds the player, and a running release defers to startPlayback(). Only
     * otherwise does it unmute and play.
     */
    fun resume() {
        val controller = playerState
        if (!controller.enabled || controller.removed) return
        controller.selectable = true

        if (ended) {
            val gen = controller.trackId
            mainHandler.post(PlayerTask(this, gen, 3))
            return
        }

        pendingError?.let {
            pendingError = null
            handlePlaybackError(it)
            return
        }

        if (pendingPrepare) {
            startPlayback()
            return
        }
        if (releasing) {
            startPlayback()
            return
        }

        try {
            mediaPlayer?.setVolume(100)
            mediaPlayer?.play()
            val player = mediaPlayer
            // Polling is scheduled only while no player has been confirmed current.
            // scheduleProgressCheck() cancels it once one is.
            if (player == null || !isCurrentPlayer(player)) {
                scheduleProgressCheck()
            }
        } catch (e: Throwable) {}
    }

    /**
     * Reads time and duration first so the cached values survive the release. removed makes this
     * permanent, unlike stop().
     */
    fun destroy() {
        getTime()
        getDuration()
        val controller = playerState
        controller.trackId += 1L
        controller.enabled = false
        controller.selectable = false
        controller.removed = true
        pendingPrepare = false
        pendingError = null
        releasePlayer()
    }

    /**
     * Same as destroy() except that removed stays false, so load() can start again.
     */
    fun stop() {
        getTime()
        getDuration()
        val controller = playerState
        controller.trackId += 1L
        controller.enabled = false
        controller.selectable = false
        pendingPrepare = false
        pendingError = null
        releasePlayer()
    }

    /**
     * Returns early when disabled, removed or releasing. With old native objects it only releases
     * them. It builds a player only when a prepare is pending and playerState is available.
     */
    fun startPlayback() {
        val controller = playerState
        if (!controller.enabled || controller.removed || releasing) return
        if (mediaPlayer != null || libVlc != null) {
            releasePlayer()
            return
        }

        if (pendingPrepare && controller.isAvailable()) {
            pendingPrepare = false
            val log = logCallback
            val prepared = preparingCallback
            if (!controller.isAvailable()) return

            // Flags collect across attempts since load(). For example, a hardware attempt gives 1,
            // and a later TextureView retry ORs in 4, giving 5.
            attemptFlags = attemptFlags or
                    (if (softwareDecode) 2L else 1L) or
                    (if (textureViewFallback) 4L else 0L) or
                    (if (noMediaCodecDr) 8L else 0L) or
                    (if (yadifDisabled) 16L else 0L) or
                    (if (sharpenDisabled) 32L else 0L)

            // The new generation goes to the event listener and the delayed checks, which makes
            // tasks from earlier attempts stale.
            val generation = controller.trackId + 1L
            controller.trackId = generation
            val playerLock = mediaPlayerHolder
            playerLock.set(null)

            fastPolling = false
            ended = false
            lastWidth = 0
            lastHeight = 0

            try {
                prepared(true)

                // A null result means every LibVLC profile failed, and that is treated like an
                // init exception.
                val vlc = createLibVlc(buildLibVlcOptions(httpHeaders, noMediaCodecDr, softwareDecode))
                libVlc = vlc
                if (vlc == null) {
                    log("VLC content init error: can't create LibVLC instance")
                    prepared(false)
                    handlePlaybackError("init_exception")
                    return
                }

                val player = MediaPlayer(vlc)
                mediaPlayer = player
                // The holder is set before the listener is registered, so the first events can
                // already match this instance.
                playerLock.set(player)

                val eventState = EventState()
                mediaPlayer?.setEventListener(PlayerEventListener(this, generation, player, eventState))

                mediaPlayer?.let {
                    videoSurfaceState = null
                    // The last argument switches the output to TextureView on that rung. The
                    // layout listener is added only once until release removes it.
                    it.attachViews(videoLayout, null, false, textureViewFallback)
                    if (!layoutListenerAdded) {
                        try {
                            videoLayout.addOnLayoutChangeListener(layoutListener)
                            layoutListenerAdded = true
                        } catch (e: Throwable) {}
                    }
                }
                updateVideoLayout(mediaPlayer)

                // Options are applied before setMedia. The local Media reference is released in
                // finally, even if option setup throws.
                val media = Media(vlc, Uri.parse(url))
                try {
                    applyMediaOptions(media)
                    mediaPlayer?.setMedia(media)
                } finally {
                    media.release()
                }

                mediaPlayer?.play()

                scheduleProgressCheck()
                // Two checks for this player and generation, at 220 ms and 640 ms after play().
                postDelayedCheck(generation, 220L, PlayerCheck(this, player, 0))
                postDelayedCheck(generation, 640L, PlayerCheck(this, player, 1))
            } catch (e: Throwable) {
                recovery.reportError(6, e)
                log("VLC content init error: " + e.message)
                prepared(false)
                handlePlaybackError("init_exception")
            }
        }
    }

    /**
     * Cancels polling once the player is confirmed current. Otherwise it posts a generation-tagged
     * PlayerTask, every 2.8 s in fast mode and every 15 s otherwise.
     */
    fun scheduleProgressCheck() {
        val controller = playerState
        if (!controller.isAvailable()) return
        val player = mediaPlayer
        val handler = mainHandler
        if (player != null && isCurrentPlayer(player)) {
            progressTask?.let { handler.removeCallbacks(it) }
            progressTask = null
            return
        }
        val generation = controller.trackId
        progressTask?.let { handler.removeCallbacks(it) }
        val task = PlayerTask(this, generation, 2)
        progressTask = task
        handler.postDelayed(task, if (fastPolling) 2800L else 15000L)
    }

    /**
     * Per-media options mirror the LibVLC-wide ones built in buildLibVlcOptions(), so each attempt
     * carries the current fallback flags and subtitle settings.
     */
    fun applyMediaOptions(media: Media) {
        media.setHWDecoderEnabled(!softwareDecode, true)
        if (softwareDecode) media.addOption(":codec=avcodec,all")
        if (noMediaCodecDr) media.addOption(":no-mediacodec-dr")
        media.addOption(":network-caching=1200")
        media.addOption(":live-caching=1200")
        media.addOption(":file-caching=1200")
        media.addOption(":no-drop-late-frames")
        media.addOption(":no-skip-frames")

        val filters = mutableListOf<String>()
        if (sharpenSigma > 0f) filters.add("sharpen")
        if (filters.isNotEmpty()) media.addOption(":video-filter=" + filters.joinToString(","))
        if (sharpenSigma > 0f) media.addOption(":sharpen-sigma=$sharpenSigma")

        media.addOption(":freetype-rel-fontsize=$subtitleFontSize")
        media.addOption(if (subtitleBackground) ":freetype-background-opacity=180" else ":freetype-background-opacity=0")
        media.addOption(":subsdec-autodetect-utf8")
        if (!subtitleEncoding.equals("auto", ignoreCase = true)) media.addOption(":subsdec-encoding=$subtitleEncoding")

        // Blank names or values are skipped. User-Agent is left out here because it is set when
        // LibVLC is created. Referer maps to http-referrer, so "Referer: x" becomes
        // ":http-referrer=x"; any other header becomes ":http-header=Name=value".
        for ((key, value) in httpHeaders) {
            val requestHeaderName = key.trim()
            val requestHeaderValue = value.trim()
            if (requestHeaderName.isEmpty() || requestHeaderValue.isEmpty()) continue
            if (requestHeaderName.equals("User-Agent", ignoreCase = true)) continue
            if (requestHeaderName.equals("Referer", ignoreCase = true)) {
                media.addOption(":http-referrer=$requestHeaderValue")
                continue
            }
            media.addOption(":http-header=$requestHeaderName=$requestHeaderValue")
        }

        if (deinterlaceAuto && !yadifDisabled && shouldUseYadif(url)) {
            media.addOption(":deinterlace=1")
            media.addOption(":deinterlace-mode=yadif")
        }
    }

    /**
     * Tries up to four option profiles in order and returns the first LibVLC that builds, or null
     * after logging through createLog. The second profile drops the freetype, sub-language and
     * no-mediacodec-dr options. The last two are fixed minimal sets.
     */
    fun createLibVlc(initialOptions: ArrayList<String>): LibVLC? {
        val userAgent = sanitizeUserAgent(httpHeaders.entries.firstOrNull { it.key.trim().equals("User-Agent", ignoreCase = true) }?.value)

        val profiles = listOf(
            initialOptions,
            initialOptions
                .filterNot {
                    it.startsWith("--freetype-") ||
                        it.startsWith("--sub-language=") ||
                        it == "--no-mediacodec-dr"
                }
                .toList(),
            arrayListOf(
                "--avcodec-hw=none",
                "--codec=avcodec,all",
                "--network-caching=1200",
                "--live-caching=1200",
                "--file-caching=1200",
                "--no-drop-late-frames",
                "--no-skip-frames",
                "--audio-desync=0",
                "--android-display-chroma=RV32",
                "--http-user-agent=$userAgent"
            ),
            arrayListOf(
                "--network-caching=1200",
                "--live-caching=1200",
                "--file-caching=1200",
                "--http-user-agent=$userAgent"
            )
        ).withIndex()
            .distinctBy { it.value.joinToString("\u0001") }

        val createLog = recovery.createLog
        val safetyGuard = LibVlcCreateLog.create(profiles.size)
        var lastError: Throwable? = null
        profiles.forEachIndexed { index, profile ->
            // The failure kind follows the profile's position before duplicates were dropped
            val failureKind = EnumInts.values(4)[profile.index]
            try {
                if (index > 0) logCallback("VLC content LibVLC create retry profile #$index")
                if (safetyGuard != null) {
                    try {
                        safetyGuard.startedAt = safetyGuard.clock().toLong()
                    } catch (e: Throwable) {}
                }
                // The first profile that builds returns at once. A failure records the error and
                // moves on to the next profile.
                val value = LibVLC(context, profile.value)
                createLog.recordSuccess(index, failureKind, lastError, safetyGuard)
                return value
            } catch (t: Throwable) {
                lastError = t
                createLog.recordFailure(index, failureKind, t, safetyGuard)
                logCallback("VLC content LibVLC create failed profile #$index")
            }
        }
        createLog.finish(lastError, safetyGuard)
        return null
    }

    /**
     * Hardware decoding is "any" unless software is set. Subtitle encoding is added only when it
     * is not "auto", and the cleaned User-Agent is always added.
     */
    fun buildLibVlcOptions(headers: Map<String, String>, noMediaCodecDr: Boolean, software: Boolean): ArrayList<String> {
        val options = arrayListOf(
            if (software) "--avcodec-hw=none" else "--avcodec-hw=any",
            "--avcodec-skiploopfilter=0",
            "--avcodec-skip-frame=0",
            "--avcodec-skip-idct=0",
            "--network-caching=1200",
            "--live-caching=1200",
            "--file-caching=1200",
            "--no-drop-late-frames",
            "--no-skip-frames",
            "--clock-jitter=0",
            "--clock-synchro=0",
            "--audio-desync=0",
            "--freetype-rel-fontsize=$subtitleFontSize",
            "--freetype-outline-thickness=2",
            if (subtitleBackground) "--freetype-background-opacity=180" else "--freetype-background-opacity=0",
            "--subsdec-autodetect-utf8"
        )

        if (!subtitleEncoding.equals("auto", ignoreCase = true)) options.add("--subsdec-encoding=$subtitleEncoding")
        if (software) options.add("--codec=avcodec,all")

        val filters = mutableListOf<String>()
        if (sharpenSigma > 0f) filters.add("sharpen")
        if (filters.isNotEmpty()) options.add("--video-filter=" + filters.joinToString(","))
        if (sharpenSigma > 0f) options.add("--sharpen-sigma=$sharpenSigma")
        if (noMediaCodecDr) options.add("--no-mediacodec-dr")

        val userAgent = sanitizeUserAgent(headers.entries.firstOrNull { it.key.trim().equals("User-Agent", ignoreCase = true) }?.value)
        options.add("--http-user-agent=$userAgent")

        return options
    }

    /**
     * Wraps the check in a GenerationTask carrying expectedGuard, the generation it was posted
     * for.
     */
    fun postDelayedCheck(expectedGuard: Long, delayMs: Long, check: () -> Unit) {
        mainHandler.postDelayed(GenerationTask(this, expectedGuard, check, 2), delayMs)
    }

    /**
     * Works only on the current player and not during a release. A zero-sized layout hands off to
     * updateWindowSize(), which schedules a recheck.
     */
    fun updateVideoLayout(player: MediaPlayer?) {
        if (player == null || mediaPlayer !== player || releasing) return
        val width = videoLayout.width
        val height = videoLayout.height
        if (width <= 0 || height <= 0) {
            updateWindowSize(player)
            return
        }

        var geometryRead = false
        val geometry = try {
            player.currentVideoTrack?.let {
                VideoGeometry(it.width, it.height, it.sarNum, it.sarDen, it.orientation, it.projection)
            }.also { geometryRead = true }
        } catch (_: Throwable) {
            null
        }
        val snapshot = AppliedLayout(
            player,
            width,
            height,
            scaleMode,
            isCurrentPlayer(player),
            geometry
        )
        // An unchanged snapshot is skipped only when the track geometry was read, so a failed read
        // is always applied again.
        if (geometryRead && videoSurfaceState == snapshot) return

        videoSurfaceState = snapshot
        var initialized = false
        try {
            // The no-argument updateVideoSurfaces method is looked up by reflection, ignoring
            // case. If it is missing, initialized stays false.
            val initMethod = player.javaClass.methods.firstOrNull {
                it.name.equals("updateVideoSurfaces", ignoreCase = true) && it.parameterTypes.isEmpty()
            }
            initMethod?.invoke(player)
            initialized = initMethod != null
        } catch (e: Throwable) {}

        updateWindowSize(player)
        try {
            // Modes are chosen by ordinal, and libVLC treats a scale of 0 as automatic fitting.
            // Mode 1 forces the view's own ratio, for example "1920:1080", or "16:9" when the view
            // has no size. Modes 2 and 3 zoom to 1.25 and 1.5, mode 4 uses scale 1, and modes 5 to
            // 7 force fixed ratios.
            when (scaleMode.ordinal) {
                0 -> {
                    player.javaClass.getMethod("setAspectRatio", String::class.java).invoke(player, null)
                    player.javaClass.getMethod("setScale", Float::class.javaPrimitiveType).invoke(player, 0f)
                }
                1 -> {
                    val ratio = if (videoLayout.width > 0 && videoLayout.height > 0) "${videoLayout.width}:${videoLayout.height}" else "16:9"
                    player.javaClass.getMethod("setAspectRatio", String::class.java).invoke(player, ratio)
                    player.javaClass.getMethod("setScale", Float::class.javaPrimitiveType).invoke(player, 0f)
                }
                2 -> {
                    player.javaClass.getMethod("setAspectRatio", String::class.java).invoke(player, null)
                    player.javaClass.getMethod("setScale", Float::class.javaPrimitiveType).invoke(player, 1.25f)
                }
                3 -> {
                    player.javaClass.getMethod("setAspectRatio", String::class.java).invoke(player, null)
                    player.javaClass.getMethod("setScale", Float::class.javaPrimitiveType).invoke(player, 1.5f)
                }
                4 -> {
                    player.javaClass.getMethod("setAspectRatio", String::class.java).invoke(player, null)
                    player.javaClass.getMethod("setScale", Float::class.javaPrimitiveType).invoke(player, 1f)
                }
                5 -> {
                    player.javaClass.getMethod("setAspectRatio", String::class.java).invoke(player, "16:9")
                    player.javaClass.getMethod("setScale", Float::class.javaPrimitiveType).invoke(player, 0f)
                }
                6 -> {
                    player.javaClass.getMethod("setAspectRatio", String::class.java).invoke(player, "4:3")
                    player.javaClass.getMethod("setScale", Float::class.javaPrimitiveType).invoke(player, 0f)
                }
                7 -> {
                    player.javaClass.getMethod("setAspectRatio", String::class.java).invoke(player, "21:9")
                    player.javaClass.getMethod("setScale", Float::class.javaPrimitiveType).invoke(player, 0f)
                }
                else -> {}
            }
        } catch (e: Throwable) {}
        // Clearing the cache makes the next layout change apply everything again.
        if (!initialized || !geometryRead) videoSurfaceState = null
    }

    /**
     * The current id defaults to -1 when it cannot be read. Items without an id are skipped, blank
     * names become "Track <id>", and a listed -1 is dropped when a "None" row was added. Any
     * exception returns an empty list, not a partial one.
     */
    fun getTracks(tracksMethodName: String, selectedMethodName: String, includeNone: Boolean): List<TrackOption> {
        val player = mediaPlayer ?: return emptyList()
        try {
            val currentTrackGetter = player.javaClass.methods.firstOrNull { it.name == selectedMethodName }
            val currentTrackId = (currentTrackGetter?.invoke(player) as? Int) ?: -1

            val tracksMethod = player.javaClass.methods.firstOrNull { it.name == tracksMethodName }
            val array = tracksMethod?.invoke(player)

            val result = ArrayList<TrackOption>()
            if (includeNone) {
                result.add(TrackOption(-1, "None", currentTrackId == -1))
            }

            if (array is Array<*>) {
                for (item in array) {
                    if (item == null) continue
                    val id = readIntProperty(listOf("id"), item)
                    if (id == null) continue

                    var name = readStringProperty(listOf("name"), item)?.trim() ?: ""
                    if (name.isBlank()) name = "Track $id"
                    if (includeNone && id == -1) continue
                    result.add(TrackOption(id, name, id == currentTrackId))
                }
            }
            return result
        } catch (e: Throwable) {
            return emptyList()
        }
    }

    /**
     * A zero size queues one 120 ms recheck. An unchanged size returns early. Otherwise it reaches
     * getVLCVout().setWindowSize(width, height) by reflection.
     */
    fun updateWindowSize(player: MediaPlayer?) {
        if (player == null) return
        val width = videoLayout.width
        val height = videoLayout.height
        if (width <= 0 || height <= 0) {
            if (!layoutPending) {
                layoutPending = true
                postDelayedCheck(playerState.trackId, 120L, PlayerCallback(this, 2))
            }
            return
        }
        if (width == lastWidth && height == lastHeight) return
        lastWidth = width
        lastHeight = height

        try {
            val getVout = player.javaClass.methods.firstOrNull { it.name.equals("getVLCVout", true) && it.parameterTypes.isEmpty() }
                ?: return
            val vlcVout = getVout.invoke(player) ?: return

            val setWindowSize = vlcVout.javaClass.methods.firstOrNull { it.name.equals("setWindowSize", true) && it.parameterTypes.size == 2 }
                ?: return
            setWindowSize.invoke(vlcVout, width, height)
        } catch (e: Throwable) {}
    }

    companion object {
        /**
         * With zero core threads and an unbounded queue, the pool keeps at most one worker.
         * Releases run strictly one after another, and an idle worker exits after 30 seconds.
         */
        @JvmField
        val releaseExecutor = ThreadPoolExecutor(
            0, 1, 30L, TimeUnit.SECONDS,
            LinkedBlockingQueue(), ReleaseThreadFactory(1)
        )

        @JvmStatic
        fun applyForcedSubtitle(player: VlcPlayer, generation: Long): Boolean {
            val state = player.playerState
            if (state.matchesTrackId(generation) && state.groupIndex == null) {
                val track = player.getSpuTracks().firstOrNull {
                    it.id >= 0 && ThemeHelper.matchesSubtitleLanguage(it.name, false, null, player.forcedSubtitleLanguage)
                }
                return if (track != null) {
                    player.invokeTrackSetter(track.id, "setSpuTrack")
                } else {
                    player.invokeTrackSetter(-1, "setSpuTrack")
                    false
                }
            }
            return true
        }

        @JvmStatic
        fun toggleScaleMode(player: VlcPlayer) {
            // Anything other than FIT switches to FILL, so a zoom mode also turns into FILL.
            player.scaleMode = if (player.scaleMode == ResizeMode.FIT) ResizeMode.FILL else ResizeMode.FIT
            player.updateVideoLayout(player.mediaPlayer)
        }

        @JvmStatic
        fun readIntProperty(names: List<String>, target: Any): Int? {
            for (name in names) {
                try {
                    val value = target.javaClass.getField(name).get(target)
                    if (value is Number) return value.toInt()
                } catch (e: Throwable) {}
                try {
                    var propertyName = name
                    if (propertyName.isNotEmpty()) {
                        propertyName = "${propertyName[0].uppercaseChar()}${propertyName.substring(1)}"
                    }
                    val getterName = "get$propertyName"
                    val getter = target.javaClass.methods.firstOrNull { it.name == getterName && it.parameterTypes.isEmpty() }
                    val value = getter?.invoke(target)
                    if (value is Number) return value.toInt()
                } catch (e: Throwable) {}
            }
            return null
        }

        @JvmStatic
        fun readStringProperty(names: List<String>, target: Any): String? {
            for (name in names) {
                try {
                    val value = target.javaClass.getField(name).get(target)
                    if (value is String) return value
                } catch (e: Throwable) {}
                try {
                    var propertyName = name
                    if (propertyName.isNotEmpty()) {
                        propertyName = "${propertyName[0].uppercaseChar()}${propertyName.substring(1)}"
                    }
                    val getterName = "get$propertyName"
                    val getter = target.javaClass.methods.firstOrNull { it.name == getterName && it.parameterTypes.isEmpty() }
                    val value = getter?.invoke(target)
                    if (value is String) return value
                } catch (e: Throwable) {}
            }
            return null
        }

        @JvmStatic
        fun reapplySelectedTracks(player: VlcPlayer) {
            player.playerState.index?.let { player.invokeTrackSetter(it, "setAudioTrack") }
            player.playerState.groupIndex?.let { player.invokeTrackSetter(it, "setSpuTrack") }
        }

        @JvmStatic
        fun sanitizeUserAgent(userAgent: String?): String {
            return try {
                NativeUtils.sanitizeVlcUserAgent(userAgent)
            } catch (e: Throwable) {
                var cleaned = userAgent
                    ?.replace("\r", " ", false)
                    ?.replace("\n", " ", false)
                    ?.replace("\t", " ", false)
                    ?.trim()
                    ?.toString() ?: ""
                if (cleaned.isEmpty()) {
                    cleaned = "VLC/3.0.9 LibVLC/3.0.9"
                }
                cleaned
            }
        }

        @JvmStatic
        fun shouldUseYadif(url: String): Boolean {
            return try {
                NativeUtils.shouldUseYadifNative(url)
            } catch (e: Throwable) {
                val lower = url.lowercase(Locale.US)
                lower.contains("/live/") || lower.endsWith(".ts") ||
                        lower.contains("output=ts") || lower.contains("stream=ts")
            }
        }
    }
}
