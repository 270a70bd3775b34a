/*
 * Plays one URL at a time through LibVLC into a VLCVideoLayout, owning the LibVLC instance and
 * MediaPlayer and releasing them on a background thread. play() stores the URL, headers and filter
 * settings, then startPlayback() builds options, creates LibVLC from a list of fallback option
 * profiles, attaches the views and starts the media. Player events, an 8 s stall timer and delayed
 * track reads feed stream info and errors back in. handlePlaybackError debounces errors and
 * restarts with software decoding and then TextureView output, optionally through an external
 * recovery handler. State is read and written on the main thread, sessionId and generation
 * counters make stale posted tasks do nothing, and a start requested during release() is replayed
 * when release finishes.
 */
package app.core

import com.renmerix.mooda.tv.R
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.TextureView
import android.view.ViewStub
import com.renmerix.mooda.tv.utils.NativeUtils
import java.lang.reflect.Method
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.util.VLCVideoLayout

class VlcPlayer2(
    context: Context,
    val videoLayout: VLCVideoLayout,
    val logger: (String) -> Unit,
    val errorLogger: (String) -> Unit,
    val recoveryHandler: ((() -> Unit, () -> Unit, () -> Unit) -> Unit)?
) {
    /**
     * Computed once at construction; any single match marks the device as an emulator, so a device
     * whose supported ABIs include x86 counts even with a normal fingerprint.
     */
    val isEmulator: Boolean = run {
        val fp = Build.FINGERPRINT?.lowercase(Locale.US).orEmpty()
        val model = Build.MODEL?.lowercase(Locale.US).orEmpty()
        val product = Build.PRODUCT?.lowercase(Locale.US).orEmpty()
        val brand = Build.BRAND?.lowercase(Locale.US).orEmpty()
        val device = Build.DEVICE?.lowercase(Locale.US).orEmpty()
        // All supported ABIs are joined with commas so one contains() check covers every entry.
        val abi = Build.SUPPORTED_ABIS?.joinToString(",")?.lowercase(Locale.US).orEmpty()

        fp.contains("generic") ||
                fp.contains("goldfish") ||
                fp.contains("ranchu") ||
                model.contains("emulator") ||
                model.contains("sdk_gphone") ||
                product.contains("sdk") ||
                device.contains("emulator") ||
                brand.contains("generic") ||
                abi.contains("x86")
    }
    /**
     * LibVLC is created with the application context rather than the context passed in.
     */
    val appContext: Context = context.applicationContext
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * A single daemon thread runs native release jobs one at a time in submission order, so a
     * player is always freed before the next queued release begins.
     */
    val releaseExecutor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "VlcPlayer-Release").apply { isDaemon = true }
    }
    /**
     * Mirrors mediaPlayer; isCurrentPlayer requires both references to agree before an event is
     * acted on.
     */
    val playerHolder = MediaPlayerHolder()
    /**
     * Applied through setPlayerVolume, which clamps it to 0..200.
     */
    @JvmField var volume = 100
    /**
     * Carries the 12 s release timeout that release() arms on mainHandler.
     */
    val watchdog = MessageRecorder(mainHandler)
    @JvmField val playbackState = TrackState()
    val errorReporter = VlcEventReporter(0)

    var libVlc: LibVLC? = null
    @JvmField var mediaPlayer: MediaPlayer? = null
    /**
     * Set only after attachViews succeeds, so release() calls detachViews only on a player that
     * actually attached.
     */
    var viewsAttached = false
    /**
     * True from the start of release() until the executor's main-thread callback; while set,
     * startPlayback only records the request and release() returns at once.
     */
    var releasing = false
    /**
     * Set by startPlayback when it cannot proceed yet; release() reads it on completion to start
     * playback again; pause() and stop() clear it.
     */
    var startRequested = false

    // Emulators have no usable hardware decoder, so they start in software mode
    var softwareDecode = isEmulator
    /**
     * Microseconds, applied on each Playing event only when non-zero.
     */
    var audioDelay: Long = 0L
    var sharpenSigma: Float = 0f
    /**
     * Picks yadif2x over yadif when deinterlacing is applied.
     */
    var yadifDoubleRate: Boolean = false
    /**
     * When true the deinterlace options are never added to the media.
     */
    var noDeinterlace: Boolean = false
    var deinterlace: Boolean = false
    /**
     * play() copies deinterlace into yadifDoubleRate and forceDeinterlace into noDeinterlace, so
     * changes take effect on the next play() call.
     */
    var forceDeinterlace: Boolean = false
    /**
     * Reset to false by play(); the second recovery step turns it on, and it is passed to
     * attachViews.
     */
    var useTextureView: Boolean = false
    /**
     * When true, both the LibVLC options and the media options get --no-mediacodec-dr.
     */
    var noMediaCodecDr: Boolean = false
    /**
     * Posted task that reports no_video_output if no Vout or Playing event clears it in time.
     */
    var stallCheck: Runnable? = null
    /**
     * 50 ms polling task that waits for the TextureView surface.
     */
    @JvmField var surfaceRetry: Runnable? = null
    /**
     * Removed and cleared by cancelTimers together with the other posted tasks.
     */
    var pendingCheck: Runnable? = null
    /**
     * Elapsed-realtime start of the surface wait; 0 means no wait is in progress.
     */
    var surfaceWaitStart = 0L
    var pendingRetry = false
    /**
     * True while a recovery is under way; handlePlaybackError drops new errors until a fallback or
     * timeout callback clears it, or play() resets it.
     */
    var recovering = false

    /**
     * Debounced error retry posted by handlePlaybackError.
     */
    var pendingRetryTask: Runnable? = null
    /**
     * Error message carried by the debounced retry; clearStallCheck checks it for no_video_output.
     */
    var lastErrorMessage: String? = null
    /**
     * Time of the last non-init recovery, 0 meaning none yet; drives the 600 ms debounce.
     */
    var lastErrorTime = 0L
    /**
     * Bumped by play, pause, stop and every fallback; posted tasks capture it and do nothing once
     * it has changed.
     */
    @JvmField var sessionId = 0L

    var mediaUrl: String = ""
    var mediaTitle: String = ""
    var httpHeaders: Map<String, String> = emptyMap()
    /**
     * Chooses between the view's own aspect ratio and the video's in applyAspectRatio.
     */
    var scaleToView: Boolean = false
    var deinterlaceAllowed = true

    /**
     * Last size sent to setWindowSize; reset to 0 for each new player so the first measured size
     * is always sent.
     */
    var lastWidth = 0
    var lastHeight = 0
    /**
     * Keeps at most one 120 ms re-measure task pending.
     */
    @JvmField var resizeScheduled = false

    var retryCount = 0
    /**
     * Stream info fields are filled by readTrackInfo and only overwritten when a usable value is
     * found.
     */
    var videoResolution: String? = null
    var audioCodec: String? = null
    var hasMultipleAudio: Boolean = false
    var hasSubtitles: Boolean = false
    // Completed once the native player and LibVLC instance have been released
    var releaseDeferred: CompletableDeferred<Unit> = CompletableDeferred(Unit)

    /**
     * True only when playback is active, stop() has not marked the state removed, and a URL is
     * set.
     */
    fun hasPendingMedia(): Boolean {
        return playbackState.active && !playbackState.removed && !mediaUrl.isBlank()
    }

    fun play(
        url: String,
        title: String,
        headers: LinkedHashMap<String, String>,
        sharpen: Float,
        audioDelay: Int
    ) {
        // A blank result means the URL was rejected, so play() returns without touching any
        // earlier state.
        val sanitizedUrl = InputSanitizer.sanitizeUrlOrDefault(url, "")
        if (sanitizedUrl.isBlank()) return
        // Only stop() sets removed and this class never clears it, so a stopped player ignores
        // later play() calls.
        if (playbackState.removed) return
        playbackState.generation += 1L
        playbackState.active = true
        playbackState.playWhenReady = true
        playbackState.errorCode = null
        playbackState.errorMessage = null
        // A new session makes tasks posted for the previous media do nothing, and any debounced
        // error from it is dropped.
        sessionId++
        cancelPendingRetry()

        mediaUrl = sanitizedUrl
        // The title goes through InputSanitizer with a limit of 256.
        mediaTitle = InputSanitizer.truncateAndStrip(256, title)
        // Keys and values are trimmed and empty ones dropped; take(32) counts pairs before toMap,
        // so duplicate keys after trimming collapse to the later value and the map can hold fewer
        // than 32 entries.
        httpHeaders = headers.entries.asSequence()
            .mapNotNull { entry ->
                val key = entry.key.trim()
                val value = entry.value.trim()
                if (key.isNotEmpty() && value.isNotEmpty()) key to value else null
            }
            .take(32)
            .toMap(LinkedHashMap())
        deinterlaceAllowed = true
        // 0 means no sharpen filter; values above 2 are clamped to 2.
        sharpenSigma = sharpen.coerceIn(0f, 2f)
        // Microseconds, rounded down to a multiple of 250 ms
        this.audioDelay = (audioDelay.coerceIn(-2000, 2000) / 250 * 250) * 1000L

        yadifDoubleRate = deinterlace
        noDeinterlace = forceDeinterlace
        useTextureView = false

        noMediaCodecDr = false
        // Decoder and output choices made by earlier recoveries do not carry over to a new play()
        // call.
        softwareDecode = isEmulator
        pendingRetry = false
        recovering = false
        lastErrorTime = 0L
        retryCount = 0

        // Reset stream info for new playback
        videoResolution = null
        audioCodec = null
        hasMultipleAudio = false
        hasSubtitles = false

        startPlayback()
    }

    /**
     * Instead of pausing the native player, this releases it completely; resume() later finds
     * mediaPlayer null and starts from scratch.
     */
    fun pause() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { pause() }
            return
        }
        // Counters are bumped before cancelling so any already-running posted task (stall check,
        // retry, fallback) sees a new session and stops.
        sessionId++
        playbackState.generation += 1L
        playbackState.active = false
        playbackState.playWhenReady = false
        cancelTimers()
        // Cleared so release() does not restart playback when it finishes.
        startRequested = false
        release()
    }

    /**
     * Same teardown as pause(), but it also marks the state removed, after which play(), resume()
     * and hasPendingMedia() all refuse.
     */
    fun stop() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { stop() }
            return
        }
        sessionId++
        playbackState.generation += 1L
        playbackState.active = false
        playbackState.playWhenReady = false
        playbackState.removed = true
        cancelTimers()
        startRequested = false
        release()
    }

    /**
     * Reads releaseDeferred on the main thread, where release() replaces it; it resumes when the
     * executor finishes or the 12 s watchdog fires.
     */
    suspend fun awaitRelease() {
        withContext(Dispatchers.Main.immediate) {
            releaseDeferred.await()
        }
    }

    fun release() {
        // A second call while a release is in flight returns at once; a start requested meanwhile
        // is replayed by the running release.
        if (releasing) return
        val player = mediaPlayer
        val lib = libVlc
        // Nothing to free, so a waiting start request can run immediately.
        if (player == null && lib == null) {
            if (startRequested) startPlayback()
            return
        }
        releasing = true
        // A fresh deferred replaces the completed one so awaitRelease waits for this release.
        val deferred = CompletableDeferred<Unit>()
        releaseDeferred = deferred
        // Watchdog in case the native release never finishes
        watchdog.lastTime += 1L
        // lastTime acts as a token: incrementing it makes any earlier timeout task find a
        // different value and do nothing.
        watchdog.timer?.let { watchdog.handler.removeCallbacks(it) }
        watchdog.timer = null
        val token = watchdog.lastTime
        val armedAt = (watchdog.ticker.invoke() as Number).toLong()
        watchdog.state = 1
        // Completes whatever deferred the field holds when it fires, freeing awaitRelease callers
        // after 12 s; it leaves releasing set.
        val onReleaseTimeout: () -> Unit = { releaseDeferred.complete(Unit) }
        val timeoutTask = Runnable {
            if (watchdog.lastTime == token) {
                watchdog.timer = null
                onReleaseTimeout()
            }
        }
        watchdog.handler.postDelayed(timeoutTask, 12000L)
        watchdog.timer = timeoutTask
        // Fields are cleared before native teardown so isCurrentPlayer is false for the old player
        // and its queued events are ignored.
        mediaPlayer = null
        playerHolder.set(null)
        libVlc = null
        if (player != null) {
            try {
                // The listener is removed first so no further events arrive from the player being
                // released.
                player.setEventListener(null)
            } catch (t: Throwable) {
                errorReporter.reportError(4, t)
            }
        }
        // detachViews runs on the main thread here, before the native release moves to the
        // executor.
        if (viewsAttached) {
            if (player != null) {
                try {
                    player.detachViews()
                } catch (t: Throwable) {
                    errorReporter.reportError(4, t)
                }
            }
            viewsAttached = false
        }
        // The player is released before its LibVLC instance; each failure is swallowed so the
        // instance is still released and the deferred still completes.
        releaseExecutor.execute(
            Runnable {
                try {
                    try {
                        player?.release()
                    } catch (_: Throwable) {
                    }
                    try {
                        lib?.release()
                    } catch (_: Throwable) {
                    }
                } finally {
                    // Completion runs in finally, then hops to the main thread to cancel the
                    // watchdog, clear releasing and replay a pending start.
                    deferred.complete(Unit)
                    mainHandler.post {
                        watchdog.timer?.let { watchdog.handler.removeCallbacks(it) }
                        watchdog.timer = null
                        releasing = false
                        if (startRequested) startPlayback()
                    }
                }
            }
        )
    }

    /**
     * Calls from other threads are reposted and dropped if the session changed before they run.
     */
    fun startPlayback() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val currentSession = sessionId
            mainHandler.post { if (sessionId == currentSession) startPlayback() }
            return
        }
        // When the state is not available nothing happens and no start is remembered.
        if (!playbackState.isAvailable()) return
        // Recorded before the release checks so the end of release() can replay this call.
        startRequested = true
        if (releasing) return
        // An existing instance is torn down first; release() calls back into startPlayback when
        // done because startRequested is set.
        if (mediaPlayer != null || libVlc != null) {
            release()
            return
        }
        startRequested = false
        if (useTextureView) {
            (videoLayout.findViewById<ViewStub?>(R.id.texture_stub))?.inflate()
            val textureView = videoLayout.findViewById<TextureView?>(R.id.texture_video)
            val ready = textureView != null && textureView.isAvailable && textureView.surfaceTexture != null
            if (ready) {
                surfaceWaitStart = 0L
            } else {
                // Wait at most 2 s for the texture surface
                val now = SystemClock.elapsedRealtime()
                // Clamped to at least 1 so 0 keeps meaning "not waiting".
                if (surfaceWaitStart == 0L) surfaceWaitStart = now.coerceAtLeast(1L)
                // Polls every 50 ms for up to 2 s; with a first check at t=1000 ms the retries run
                // until now reaches 3000, then the default view is used.
                if (now - surfaceWaitStart < 2_000L) {
                    surfaceRetry?.let { mainHandler.removeCallbacks(it) }
                    val currentSession = sessionId
                    val task = Runnable { if (sessionId == currentSession) startPlayback() }
                    surfaceRetry = task
                    mainHandler.postDelayed(task, 50)
                    return
                }
                // Surface never became ready, fall back to the default view
                useTextureView = false
                surfaceWaitStart = 0L
            }
        }
        try {
            val options = buildOptions(httpHeaders, noMediaCodecDr, softwareDecode, sharpenSigma)
            val lib = createLibVlc(options)
            libVlc = lib
            // createLibVlc returns null only after every profile failed; init_exception goes
            // straight to fallback without debounce.
            if (lib == null) {
                logger("VLC init error: can't create LibVLC instance")
                handlePlaybackError("init_exception")
            } else {
                val created = MediaPlayer(lib)
                mediaPlayer = created
                playerHolder.set(created)
                // Reset so updateVoutSize pushes the current size to the new player.
                lastWidth = 0
                lastHeight = 0
                val player = mediaPlayer
                // Captured per player, so a later play() with another delay does not affect this
                // player's events.
                val delay = audioDelay
                if (player != null) {
                    player.setEventListener(MediaPlayer.EventListener { event ->
                        if (!isCurrentPlayer(player)) return@EventListener
                        when (event.type) {
                            MediaPlayer.Event.Vout -> {
                                // At least one video output exists, so surfaces are refreshed and
                                // the stall timer is cancelled.
                                if (event.voutCount > 0) {
                                    refreshSurfaces()
                                    clearStallCheck(player)
                                }
                            }
                            MediaPlayer.Event.Playing -> {
                                // Reapplied on each Playing event, so the delay holds after the
                                // player resumes.
                                if (delay != 0L) {
                                    try {
                                        player.setAudioDelay(delay)
                                    } catch (_: Throwable) {
                                    }
                                }
                                clearStallCheck(player)
                                readTrackInfo(player)
                            }
                            MediaPlayer.Event.EncounteredError -> {
                                handlePlaybackError("vlc_error")
                            }
                        }
                    })
                }
                val attachTarget = mediaPlayer
                if (attachTarget != null) {
                    try {
                        // useTextureView selects TextureView output; a failure is reported and
                        // rethrown to the outer catch, which starts init_exception recovery.
                        attachTarget.attachViews(videoLayout, null, false, useTextureView)
                        viewsAttached = true
                        // Posted so the layout size is read after the view has been laid out.
                        videoLayout.post { updateVoutSize(mediaPlayer) }
                    } catch (t: Throwable) {
                        errorReporter.reportError(3, t)
                        logger("VLC attachViews failed")
                        throw t
                    }
                }
                val media = Media(lib, Uri.parse(mediaUrl))
                // Hardware decoding is requested unless in software mode, without forcing it.
                media.setHWDecoderEnabled(!softwareDecode, false)
                if (softwareDecode) {
                    media.addOption(":codec=avcodec,all")
                }
                if (noMediaCodecDr) {
                    media.addOption(":no-mediacodec-dr")
                }
                media.addOption(":network-caching=1200")
                media.addOption(":live-caching=1200")
                media.addOption(":file-caching=1200")
                media.addOption(":no-drop-late-frames")
                media.addOption(":no-skip-frames")
                if (sharpenSigma > 0f) {
                    media.addOption(":video-filter=sharpen")
                    media.addOption(":sharpen-sigma=$sharpenSigma")
                }
                applyHeaders(media, httpHeaders)
                // Deinterlacing needs all three: allowed for this play, not suppressed by
                // noDeinterlace, and the URL matching shouldDeinterlace.
                if (deinterlaceAllowed && !noDeinterlace && shouldDeinterlace(mediaUrl)) {
                    media.addOption(":deinterlace=1")
                    media.addOption(":deinterlace-mode=".plus(if (yadifDoubleRate) "yadif2x" else "yadif"))
                }
                mediaPlayer?.setMedia(media)
                // The local media handle is released once it has been given to the player.
                media.release()
                enableVideoTrack(mediaPlayer)
                setPlayerVolume(mediaPlayer, volume)
                mediaPlayer?.play()
                // Armed after play() so the 8 s window starts from playback start.
                scheduleStallCheck()
                // Read stream info shortly after playback starts
                val currentSession = sessionId
                val streamInfoUpdate: () -> Unit = {
                    if (sessionId == currentSession && mediaPlayer === player) readTrackInfo(player)
                }
                // Two reads at 220 and 520 ms catch track info that arrives late; each is skipped
                // if the session or player changed.
                mainHandler.postDelayed(streamInfoUpdate, 220)
                mainHandler.postDelayed(streamInfoUpdate, 520)
            }
        } catch (t: Throwable) {
            // Any throw from creation, view attach or media setup ends here and starts
            // init_exception recovery.
            errorReporter.reportError(1, t)
            logger("VLC init error")
            handlePlaybackError("init_exception")
        }
    }

    /**
     * Replaces any previous stall task; 8 s after arming, if the same session and player are still
     * current and no event cleared it, no_video_output is reported.
     */
    fun scheduleStallCheck() {
        stallCheck?.let { mainHandler.removeCallbacks(it) }
        if (!playbackState.isAvailable()) {
            stallCheck = null
            return
        }
        val player = mediaPlayer
        val currentSession = sessionId
        val task = Runnable {
            if (sessionId != currentSession || mediaPlayer !== player) return@Runnable
            handlePlaybackError("no_video_output")
        }
        stallCheck = task
        mainHandler.postDelayed(task, 8000)
    }

    /**
     * Combines reflected track descriptors with the Media track list; any failure is swallowed and
     * fields keep their last good values.
     */
    fun readTrackInfo(player: MediaPlayer?) {
        if (player == null) return
        try {
            val videoTracks = readListProperty(player, "getVideoTracks")
            // readIntValue yields -1 when the method is missing or returns a non-Int.
            val selectedVideoId = readIntValue(player, "getVideoTrack")
            val selectedVideoTrack = findTrackById(selectedVideoId, videoTracks)
            val currentVideoTrack: Media.VideoTrack? = runCatching { player.currentVideoTrack }.getOrNull()
            val selectedAudioId = readIntValue(player, "getAudioTrack")
            // The media obtained here is released in the finally block after the track scan.
            val media: Media? = runCatching { player.media }.getOrNull()
            var videoTrack: Media.VideoTrack? = null
            var audioTrack: Media.AudioTrack? = null
            if (media != null) {
                try {
                    // Scanning is capped at 64 tracks; a negative count scans nothing.
                    val total = media.trackCount.coerceIn(0, 64)
                    for (index in 0 until total) {
                        val track = media.getTrack(index)
                        if (track is Media.VideoTrack) {
                            // The first video track is kept unless a later one matches the
                            // selected id; ids 0 and 1 with selection 1 give track 1, and no match
                            // keeps track 0.
                            if (videoTrack == null || track.id == selectedVideoId) videoTrack = track
                        } else if (track is Media.AudioTrack && (audioTrack == null || track.id == selectedAudioId)) {
                            audioTrack = track
                        }
                    }
                } finally {
                    media.release()
                }
            }
            // Prefer the current video track, then the media's track, then the reflected descriptor
            val width = currentVideoTrack?.width?.takeIf { it > 0 }
                ?: videoTrack?.width
                ?: readInteger(listOf("width"), selectedVideoTrack)
                ?: 0
            val height = currentVideoTrack?.height?.takeIf { it > 0 }
                ?: videoTrack?.height
                ?: readInteger(listOf("height"), selectedVideoTrack)
                ?: 0
            // Only a positive pair is stored, e.g. 1280 and 720 give "1280x720"; otherwise the
            // previous resolution stays.
            if (width > 0 && height > 0) {
                videoResolution = "${width}x$height"
            }

            val audioTracks = readListProperty(player, "getAudioTracks")
            val selectedAudioTrack = findTrackById(selectedAudioId, audioTracks)

            // Falls back from codec to originalCodec to a reflected field of the selected
            // descriptor, skipping blank values.
            val codec = audioTrack?.codec?.takeUnless { it.isBlank() }
                ?: audioTrack?.originalCodec?.takeUnless { it.isBlank() }
                ?: readStringField(listOf("codec", "codecDescription", "name"), selectedAudioTrack)
            val trimmedCodec = codec?.trim()?.takeIf { it.length > 0 }
            if (trimmedCodec != null) {
                audioCodec = trimmedCodec
            }

            // Negative ids are skipped, and descriptors without a readable id count as -1, so two
            // descriptors with ids -1 and 1 do not count as multiple audio.
            val validAudioCount = audioTracks.count { track ->
                (readInteger(listOf("id"), track) ?: -1) >= 0
            }
            hasMultipleAudio = validAudioCount > 1

            val textTracks = readListProperty(player, "getSpuTracks")
            hasSubtitles = textTracks.any { track ->
                (readInteger(listOf("id"), track) ?: -1) >= 0
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * Does not bump sessionId; a released player (after pause) is rebuilt through startPlayback,
     * otherwise the live player resumes and the stall timer is rearmed.
     */
    fun resume() {
        if (!playbackState.removed && !mediaUrl.isBlank()) {
            playbackState.active = true
            playbackState.playWhenReady = true
            val player = mediaPlayer
            if (player == null) {
                startPlayback()
                return
            }
            try {
                player.play()
                scheduleStallCheck()
            } catch (t: Throwable) {
                errorReporter.reportError(11, t)
            }
        }
    }

    /**
     * Both references must match the given player and the holder's generation must be positive.
     */
    fun isCurrentPlayer(player: MediaPlayer?): Boolean {
        return mediaPlayer === player && playerHolder.player === player && playerHolder.generation > 0
    }

    /**
     * Video has appeared, so a debounced no_video_output retry is dropped as well; a pending
     * vlc_error retry stays.
     */
    fun clearStallCheck(player: MediaPlayer?) {
        if (player == null || !isCurrentPlayer(player)) return
        stallCheck?.let { mainHandler.removeCallbacks(it) }
        stallCheck = null
        if (lastErrorMessage == "no_video_output") {
            cancelPendingRetry()
        }
    }

    /**
     * Also clears lastErrorMessage, so the next debounced error starts fresh.
     */
    fun cancelPendingRetry() {
        pendingRetryTask?.let { mainHandler.removeCallbacks(it) }
        pendingRetryTask = null
        lastErrorMessage = null
    }

    /**
     * Errors within 600 ms of the last recovery are deferred to the end of that window; otherwise
     * recovery starts at once, through recoveryHandler when one exists, except init exceptions
     * which always fall back directly.
     */
    fun handlePlaybackError(message: String) {
        if (!playbackState.isAvailable()) return

        val now = SystemClock.elapsedRealtime()
        // Init exceptions skip the debounce and the recovery handler
        val isInitException = message == "init_exception"
        // While a recovery is running, new errors are dropped rather than queued.
        if (recovering) return
        if (!isInitException) {
            val lastTime = lastErrorTime
            if (lastTime > 0L && now - lastTime < 600L) {
                val currentSession = sessionId
                val targetPlayer = mediaPlayer
                pendingRetryTask?.let { mainHandler.removeCallbacks(it) }
                // A pending "vlc_error" is not replaced by a later error
                val finalTarget = if (lastErrorMessage == "vlc_error") "vlc_error" else message
                lastErrorMessage = finalTarget
                val task = Runnable {
                    if (sessionId == currentSession && mediaPlayer === targetPlayer) {
                        handlePlaybackError(finalTarget)
                    }
                }
                // Waits out the rest of the window: last recovery at 10_000 ms and an error at
                // 10_200 ms posts the retry for 400 ms later.
                mainHandler.postDelayed(task, 600L - (now - lastErrorTime))
                pendingRetryTask = task
                return
            }
        }
        cancelPendingRetry()
        recovering = true
        try {
            // Analytics failures are ignored so they never block recovery.
            errorReporter.analytics("vlc_live", "recovery")
        } catch (_: Throwable) {
        }
        if (!isInitException) {
            // Init exceptions do not set the debounce time, so they never delay a later player
            // error.
            lastErrorTime = now
        }
        val currentSession = sessionId
        // Steps: hardware to software decoding, then TextureView output; once both are on, later
        // errors restart with the same settings.
        val doFallback: () -> Unit = {
            if (sessionId == currentSession) {
                recovering = false
                // Software decoding first, then TextureView output
                if (!softwareDecode) {
                    softwareDecode = true
                } else if (!useTextureView) {
                    useTextureView = true
                }
                // The new session makes tasks of the failed attempt do nothing; startPlayback then
                // releases the old player before building a new one.
                sessionId++
                startPlayback()
            }
        }
        val fallbackNow: () -> Unit = { doFallback() }
        // Gives up by tearing playback down through pause().
        val onTimeout: () -> Unit = {
            if (sessionId == currentSession) {
                recovering = false
                pause()
            }
        }
        try {
            if (!isInitException) {
                // The handler decides which callback to call; recovering stays true until one runs
                // in this session or play() resets it.
                val handler = recoveryHandler
                if (handler != null) {
                    handler(doFallback, onTimeout, fallbackNow)
                    return
                }
            }
            // Used for init exceptions and when no handler is set.
            fallbackNow()
        } catch (t: Throwable) {
            // Cleared so later errors can start a new recovery.
            recovering = false
            errorReporter.reportError(13, t)
        }
    }

    /**
     * Removes every posted retry, stall and surface task; failures are swallowed so pause() and
     * stop() always continue to release().
     */
    fun cancelTimers() {
        try {
            cancelPendingRetry()
            surfaceRetry?.let { mainHandler.removeCallbacks(it) }
            surfaceRetry = null
            surfaceWaitStart = 0L
            stallCheck?.let { mainHandler.removeCallbacks(it) }
            stallCheck = null
            pendingCheck?.let { mainHandler.removeCallbacks(it) }
            pendingCheck = null
        } catch (_: Throwable) {
        }
    }

    /**
     * Tries up to four option lists from the full set down to caching plus user agent, returning
     * the first LibVLC that constructs, or null after recording every failure.
     */
    fun createLibVlc(initialOptions: ArrayList<String>): LibVLC? {
        // The User-Agent header is found case-insensitively and goes into the command-line
        // options, since applyHeaders skips it.
        val userAgent = sanitizeUserAgent(httpHeaders.entries.firstOrNull { it.key.trim().equals("User-Agent", ignoreCase = true) }?.value)
        val candidates = ArrayList<List<String>>()
        candidates.add(initialOptions)
        // buildOptions never adds --android-display-chroma, so when noMediaCodecDr is false this
        // list equals the first and is removed by the dedup below.
        candidates.add(
            initialOptions
                .filter { option -> !option.startsWith("--android-display-chroma") && option != "--no-mediacodec-dr" }
                .toCollection(ArrayList())
        )
        candidates.add(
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
            )
        )
        candidates.add(
            arrayListOf(
                "--network-caching=1200",
                "--live-caching=1200",
                "--file-caching=1200",
                "--http-user-agent=$userAgent"
            )
        )
        val profiles = candidates.withIndex().distinctBy { it.value.joinToString("\u0001") }
        val tracker = errorReporter.createLog
        // May be null, so each use is guarded.
        val attempt = LibVlcCreateLog.create(profiles.size)
        var lastError: Throwable? = null
        for ((attemptIndex, profile) in profiles.withIndex()) {
            // The profile kind comes from the candidate's position, not the attempt number, so
            // EnumInts.values(4) gives four kinds in the same order as the candidates
            // above.
            val kind = EnumInts.values(4)[profile.index]
            try {
                if (attemptIndex > 0) {
                    logger("VLC LibVLC create retry profile #$attemptIndex")
                }
                if (attempt != null) {
                    try {
                        attempt.startedAt = attempt.clock().toLong()
                    } catch (_: Throwable) {
                    }
                }
                val vlc = LibVLC(appContext, profile.value)
                // The success is logged together with the previous attempt's failure, if there was
                // one.
                tracker.recordSuccess(attemptIndex, kind, lastError, attempt)
                return vlc
            } catch (t: Throwable) {
                lastError = t
                tracker.recordFailure(attemptIndex, kind, t, attempt)
                logger("VLC LibVLC create failed profile #$attemptIndex")
            }
        }
        // Reached only when every profile threw.
        tracker.finish(lastError, attempt)
        return null
    }

    /**
     * Returns an empty list without a player; negative or unreadable ids are skipped, and a
     * missing or blank name becomes "Audio <id>".
     */
    fun listAudioTracks(): List<AudioTrackOption> {
        val player = mediaPlayer ?: return emptyList()
        val selected = readIntValue(player, "getAudioTrack")
        val list = readListProperty(player, "getAudioTracks")
        return list.mapNotNull { track ->
            val id = readInteger(listOf("id"), track) ?: return@mapNotNull null
            if (id < 0) return@mapNotNull null
            val name = readStringField(listOf("name"), track)?.trim()?.ifEmpty { null }
            AudioTrackOption(id, name ?: "Audio $id", id == selected)
        }
    }

    /**
     * Pushes the layout size to the video output by reflection; unmeasured layouts are retried
     * after 120 ms, and an unchanged size is not sent again.
     */
    fun updateVoutSize(player: MediaPlayer?) {
        val p = player ?: return
        val w = videoLayout.width
        val h = videoLayout.height
        if (w <= 0 || h <= 0) {
            // Layout not measured yet, try again shortly
            if (!resizeScheduled) {
                resizeScheduled = true
                videoLayout.postDelayed({
                    resizeScheduled = false
                    // Reads the current player, so a retry after a player change resizes the new
                    // one.
                    updateVoutSize(mediaPlayer)
                }, 120)
            }
            return
        }
        if (w == lastWidth && h == lastHeight) return
        lastWidth = w
        lastHeight = h
        try {
            // The lookup ignores case and needs a method without parameters; if it is missing
            // nothing happens.
            val getVlcVout = p.javaClass.methods.firstOrNull {
                it.name.equals("getVLCVout", ignoreCase = true) && it.parameterTypes.isEmpty()
            } ?: return
            val vlcVout = getVlcVout.invoke(p) ?: return
            val resize = vlcVout.javaClass.methods.firstOrNull {
                it.name.equals("setWindowSize", ignoreCase = true) && it.parameterTypes.size == 2
            } ?: return
            resize.invoke(vlcVout, w, h)
        } catch (_: Throwable) {
        }
    }

    /**
     * scaleToView false clears the forced aspect ratio; true forces the view's ratio, e.g.
     * "1920:1080", or "16:9" before layout; both set scale 0, LibVLC's fit-to-window.
     */
    fun applyAspectRatio(player: MediaPlayer?) {
        val p = player ?: return
        val layout = videoLayout
        try {
            if (!scaleToView) {
                val setAr: Method = p.javaClass.getMethod("setAspectRatio", String::class.java)
                setAr.invoke(p, null as String?)
                val setScale: Method = p.javaClass.getMethod("setScale", Float::class.javaPrimitiveType)
                setScale.invoke(p, 0f)
                return
            }
            val w = layout.width
            val h = layout.height
            val ar = if (w > 0 && h > 0) "$w:$h" else "16:9"
            val setAr: Method = p.javaClass.getMethod("setAspectRatio", String::class.java)
            setAr.invoke(p, ar)
            val setScale: Method = p.javaClass.getMethod("setScale", Float::class.javaPrimitiveType)
            setScale.invoke(p, 0f)
        } catch (_: Throwable) {
        }
    }

    /**
     * Runs on each Vout event; surfaces are updated before size, aspect and video track are
     * reapplied.
     */
    fun refreshSurfaces() {
        try {
            mediaPlayer?.updateVideoSurfaces()
        } catch (_: Throwable) {
        }
        updateVoutSize(mediaPlayer)
        applyAspectRatio(mediaPlayer)
        enableVideoTrack(mediaPlayer)
    }

    companion object {
        @JvmStatic
        fun applyHeaders(media: Media, headers: Map<String, String>) {
            for ((rawKey, rawValue) in headers) {
                val key = rawKey.trim()
                val value = rawValue.trim()
                // The user agent is passed as a LibVLC option instead
                if (key.isEmpty() || value.isEmpty() || key.equals("User-Agent", ignoreCase = true)) {
                    continue
                }
                if (key.equals("Referer", ignoreCase = true)) {
                    media.addOption(":http-referrer=".plus(value))
                    continue
                }
                media.addOption(":http-header=$key=$value")
            }
        }

        @JvmStatic
        fun buildOptions(
            headers: Map<String, String>,
            noMediaCodecDr: Boolean,
            softwareDecode: Boolean,
            sharpenSigma: Float
        ): ArrayList<String> {
            // Caching values are in milliseconds; the zero skip options and no-drop/no-skip flags
            // ask the decoder to skip nothing.
            val options = arrayListOf(
                if (softwareDecode) "--avcodec-hw=none" else "--avcodec-hw=any",
                "--avcodec-skiploopfilter=0",
                "--avcodec-skip-frame=0",
                "--avcodec-skip-idct=0",
                "--network-caching=1200",
                "--live-caching=1200",
                "--file-caching=1200",
                "--no-drop-late-frames",
                "--no-skip-frames",
                "--audio-desync=0"
            )
            if (softwareDecode) {
                options.add("--codec=avcodec,all")
            }
            if (sharpenSigma > 0f) {
                options.add("--video-filter=sharpen")
                options.add("--sharpen-sigma=$sharpenSigma")
            }
            if (noMediaCodecDr) {
                options.add("--no-mediacodec-dr")
            }
            // Added every time, with a sanitized value that falls back to a default when no header
            // is given.
            options.add("--http-user-agent=" + sanitizeUserAgent(headers.entries.firstOrNull { it.key.trim().equals("User-Agent", ignoreCase = true) }?.value))
            return options
        }

        @JvmStatic
        fun enableVideoTrack(player: MediaPlayer?) {
            if (player == null) return
            try {
                val method = player.javaClass.getMethod("setVideoTrackEnabled", Boolean::class.javaPrimitiveType)
                method.invoke(player, true)
            } catch (_: Throwable) {
            }
        }

        @JvmStatic
        fun readIntValue(source: Any, method: String): Int {
            return try {
                val value = source.javaClass.methods.firstOrNull { it.name == method }?.invoke(source)
                (value as? Int) ?: -1
            } catch (_: Throwable) {
                -1
            }
        }

        @JvmStatic
        fun readListProperty(source: Any, method: String): List<Any?> {
            return try {
                val list = source.javaClass.methods.firstOrNull { it.name == method }?.invoke(source)
                if (list is Array<*>) list.asList() else emptyList()
            } catch (_: Throwable) {
                emptyList()
            }
        }

        @JvmStatic
        fun findTrackById(id: Int, tracks: List<Any?>): Any? {
            return tracks.firstOrNull { (readInteger(listOf("id"), it) ?: Int.MIN_VALUE) == id }
                ?: tracks.firstOrNull { (readInteger(listOf("id"), it) ?: -1) >= 0 }
                ?: tracks.lastOrNull()
        }

        @JvmStatic
        fun readInteger(options: List<String>, value: Any?): Int? {
            if (value == null) return null
            for (name in options) {
                try {
                    val field = value.javaClass.getField(name)
                    val raw = field.get(value)
                    if (raw is Number) return raw.toInt()
                } catch (_: Throwable) {
                }
                try {
                    val capitalized = if (name.isNotEmpty()) name.replaceFirstChar { c -> c.uppercaseChar() } else name
                    val methodName = "get" + capitalized
                    val method = value.javaClass.methods.firstOrNull { it.name == methodName && it.parameterTypes.isEmpty() }
                    val raw = method?.invoke(value)
                    if (raw is Number) return raw.toInt()
                } catch (_: Throwable) {
                }
            }
            return null
        }

        @JvmStatic
        fun readStringField(names: List<String>, value: Any?): String? {
            if (value == null) return null
            for (name in names) {
                try {
                    val field = value.javaClass.getField(name)
                    val raw = field.get(value)
                    if (raw is String) return raw
                } catch (_: Throwable) {
                }
                try {
                    val capitalized = if (name.isNotEmpty()) name.replaceFirstChar { c -> c.uppercaseChar() } else name
                    val methodName = "get" + capitalized
                    val method = value.javaClass.methods.firstOrNull { it.name == methodName && it.parameterTypes.isEmpty() }
                    val raw = method?.invoke(value)
                    if (raw is String) return raw
                } catch (_: Throwable) {
                }
            }
            return null
        }

        @JvmStatic
        fun listSubtitleTracks(player: Any): List<SubtitleTrackOption> {
            val selected = readIntValue(player, "getSpuTrack")
            val list = readListProperty(player, "getSpuTracks")
            val out = list.map { track ->
                val id = readInteger(listOf("id"), track) ?: return@map null
                if (id < -1) return@map null
                val name = readStringField(listOf("name"), track)?.trim().orEmpty()
                SubtitleTrackOption(id, name, if (id == -1) selected < 0 else id == selected)
            }.filterNotNull()
            val seen = HashSet<Int>()
            val filtered = out.filter { seen.add(it.id) }
            val hasDisable = filtered.any { it.id == -1 }
            // Make sure a "disabled" entry (id -1) is always offered
            return if (filtered.isNotEmpty() && hasDisable) {
                filtered
            } else {
                listOf(SubtitleTrackOption(-1, "", selected < 0)) + filtered
            }
        }

        @JvmStatic
        fun sanitizeUserAgent(userAgent: String?): String {
            return try {
                NativeUtils.sanitizeVlcUserAgent(userAgent)
            } catch (_: Throwable) {
                val cleaned = userAgent
                    ?.replace("\r", " ")
                    ?.replace("\n", " ")
                    ?.replace("\t", " ")
                    ?.trim()
                    .orEmpty()
                if (cleaned.length <= 0) "VLC/3.0.9 LibVLC/3.0.9" else cleaned
            }
        }

        @JvmStatic
        fun setPlayerVolume(player: MediaPlayer?, volume: Int) {
            if (player == null) return
            val clampedVolume = volume.coerceIn(0, 200)
            try {
                player.javaClass.getMethod("setVolume", Int::class.javaPrimitiveType).invoke(player, clampedVolume)
            } catch (_: Throwable) {
            }
        }

        @JvmStatic
        fun shouldDeinterlace(url: String): Boolean {
            return try {
                NativeUtils.shouldUseYadifNative(url)
            } catch (_: Throwable) {
                val lower = url.lowercase(Locale.US)
                lower.contains("/live/") || lower.endsWith(".ts") ||
                        lower.contains("output=ts") || lower.contains("stream=ts")
            }
        }
    }
}
