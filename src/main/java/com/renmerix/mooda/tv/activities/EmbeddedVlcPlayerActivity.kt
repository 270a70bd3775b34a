/*
 * Plays one stream URL full screen through LibVLC on a TV, with D-pad seeking and a title that can
 * be shown or hidden. onCreate reads the URL, title, optional JSON headers and the decoding,
 * sharpening and subtitle preferences into fields. initializeVlcAndPlay then builds a fresh LibVLC
 * and MediaPlayer from those fields, attaches the surface and plays a Media that carries the same
 * settings as per-item options. Each start is passed through
 * PairedPlaybackController.runOnActivity with stopForPairedPlayback as its suspend action, which
 * saves the position and tears the player down. When that happens in onStop, pendingResume makes
 * onResume rebuild the player and continue from the saved second.
 */
package com.renmerix.mooda.tv.activities

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.core.InputSanitizer
import app.core.LanguageSettings
import app.core.LayoutChangeDispatcher
import app.core.PairedPlaybackController
import app.core.PlayerEventListener
import app.core.PlayerViewUpdater
import app.core.ThemeManager
import com.renmerix.mooda.tv.R
import org.json.JSONObject
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer

class EmbeddedVlcPlayerActivity : FragmentActivity() {
    internal lateinit var videoSurface: SurfaceView
    internal lateinit var loadingIndicator: ProgressBar
    private lateinit var titleView: TextView

    private var libVlc: LibVLC? = null
    /**
     * Null before the first start and after releasePlayer; every use in this class goes through a
     * safe call or an early return, so a missing player is ignored.
     */
    @JvmField internal var mediaPlayer: MediaPlayer? = null
    /**
     * Set by onStop after a paired-playback stop and consumed once by onResume, which rebuilds the
     * player instead of calling play on the released one.
     */
    private var pendingResume = false
    /**
     * Position in milliseconds saved by stopForPairedPlayback. The next non-live start sends it as
     * whole seconds and clears it, so 95,500 becomes start-time 95. For live URLs it is neither
     * sent nor cleared.
     */
    internal var resumeTimeMs = 0L
    /**
     * Lets releasePlayer call detachViews only after attachViews has run for the current player.
     */
    private var voutAttached = false
    /**
     * Lazy, so the controller is looked up on first use from onCreate or a later callback rather
     * than while the activity is being constructed.
     */
    private val pairedPlaybackLazy = lazy { PairedPlaybackController.get(this) }
    private val pairedPlayback: PairedPlaybackController get() = pairedPlaybackLazy.value

    private var streamUrl = ""
    private var streamTitle = ""
    private var deinterlaceEnabled = true
    /**
     * These flags are read on every call to initializeVlcAndPlay, so a change takes effect at the
     * next rebuild.
     */
    @JvmField internal var deinterlaceBlocked = false
    @JvmField internal var useSimpleYadif = false
    @JvmField internal var softwareDecode = false

    /**
     * Zero leaves out the sharpen filter entirely; onCreate clamps the stored value to 0..2.
     */
    private var sharpenSigma = 0.0f

    private var subtitleFontSize = 14
    private var subtitleBackground = false
    private var forcedSubtitlesEnabled = true
    private var forcedSubtitleLanguage = "default"
    /**
     * Parsed from the intent in onCreate. It holds at most 32 entries, with keys up to 64
     * characters and values up to 512, in the order they were read.
     */
    private var headers: Map<String, String> = emptyMap()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * State for seek acceleration, shared by both seek directions.
     */
    private var lastKeyTimeMs = 0L
    private var seekStepMultiplier = 1
    private val baseSeekStepMs = 10_000L

    /**
     * Wraps the base context with the chosen locale, so strings such as the playback error follow
     * the app's language setting.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageSettings.applyLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ThemeManager.applyTheme(this)
        setContentView(R.layout.activity_embedded_vlc_player)
        // Keeps the TV from sleeping during playback. The immersive flags below are set again in
        // onResume, and any failure to set them is ignored.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        try {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } catch (_: Throwable) {
        }
        // Missing or rejected URLs become empty, which ends the activity at the blank check below.
        streamUrl = InputSanitizer.sanitizeUrlOrDefault(intent.getStringExtra("extra_stream_url"), "")
        streamTitle = InputSanitizer.truncateAndStrip(256, intent.getStringExtra("extra_stream_title"))
        deinterlaceEnabled = intent.getBooleanExtra("extra_enable_yadif", true)
        // Lowercased with Locale.US so that the substring checks do not depend on the device
        // locale.
        val fingerprint = Build.FINGERPRINT?.lowercase(java.util.Locale.US) ?: ""
        val model = Build.MODEL?.lowercase(java.util.Locale.US) ?: ""
        val product = Build.PRODUCT?.lowercase(java.util.Locale.US) ?: ""
        val brand = Build.BRAND?.lowercase(java.util.Locale.US) ?: ""
        val device = Build.DEVICE?.lowercase(java.util.Locale.US) ?: ""
        val abis = (Build.SUPPORTED_ABIS?.joinToString(",") ?: "").lowercase(java.util.Locale.US)
        val isEmulator =
            fingerprint.contains("generic") ||
                    fingerprint.contains("goldfish") ||
                    fingerprint.contains("ranchu") ||
                    model.contains("emulator") ||
                    model.contains("sdk_gphone") ||
                    product.contains("sdk") ||
                    device.contains("emulator") ||
                    brand.contains("generic")
        // Matches both x86 and x86_64 ABIs.
        val isX86 = abis.contains("x86")
        // Emulators and x86 devices decode in software.
        softwareDecode = isEmulator || isX86

        val prefs = getSharedPreferences("mooda_settings", MODE_PRIVATE)
        // Out-of-range stored values are clamped, so 3.0 becomes 2.0.
        sharpenSigma = prefs.getFloat("vlc_sharpness_sigma", 0.25f).coerceIn(0.0f, 2.0f)

        val subtitlePrefs = getSharedPreferences("MoodaSubtitlePrefs", MODE_PRIVATE)
        subtitleFontSize = subtitlePrefs.getInt("subtitle_font_size", 18).coerceIn(10, 36)
        subtitleBackground = subtitlePrefs.getBoolean("subtitle_background_enabled", false)
        forcedSubtitlesEnabled = subtitlePrefs.getBoolean("forced_subtitle_enabled", true)
        // Truncated to 24 characters. A blank result falls back to "default", which, like "off",
        // means no sub-language option is sent.
        forcedSubtitleLanguage = subtitlePrefs.getString("forced_subtitle_language", "default")
            .let { InputSanitizer.truncateAndStrip(24, it) }
            .let { if (it.isBlank()) "default" else it }

        // Blank keys are skipped and not counted. The loop stops right after the 32nd stored
        // entry. Keys that become equal after truncation overwrite each other. Malformed JSON
        // gives an empty map rather than an error.
        headers = run {
            val raw = intent.getStringExtra("extra_headers_json")
            if (raw.isNullOrBlank()) emptyMap() else {
                try {
                    val jsonObj = JSONObject(raw)
                    val map = LinkedHashMap<String, String>()
                    val keys = jsonObj.keys()
                    var count = 0
                    while (keys.hasNext()) {
                        val rawKey = keys.next()
                        val key = InputSanitizer.truncateAndStrip(64, rawKey)
                        if (key.isBlank()) continue
                        map[key] = InputSanitizer.truncateAndStrip(512, jsonObj.optString(rawKey, ""))
                        if (++count >= 32) break
                    }
                    map
                } catch (_: Exception) {
                    emptyMap()
                }
            }
        }
        // Returning here leaves the lateinit views unset. onDestroy still runs, but releasePlayer
        // only touches nullable fields.
        if (streamUrl.isBlank()) {
            Toast.makeText(this, getString(R.string.playback_error), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        videoSurface = findViewById(R.id.vlcVideoSurface)
        loadingIndicator = findViewById(R.id.vlcLoading)
        // The title view is hidden when there is no title, and the Enter key toggle below is
        // skipped in that case.
        titleView = findViewById<TextView>(R.id.vlcTitle).apply {
            text = streamTitle
            visibility = if (streamTitle.isBlank()) View.GONE else View.VISIBLE
        }

        initializeVlcAndPlay()
    }

    override fun onDestroy() {
        // Notifies the controller before releasing the player; onStop sends the same notification.
        pairedPlayback.onActivityFinished(this, adoptTile = false)
        releasePlayer()
        super.onDestroy()
    }
    /**
     * Both seek directions share nextSeekStepMs, so alternating left and right quickly still
     * speeds up the step. Menu and Back both close the player.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_MEDIA_REWIND -> {
                seekBy(-nextSeekStepMs())
                return true
            }
            KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> {
                seekBy(nextSeekStepMs())
                return true
            }
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER -> {
                if (!streamTitle.isBlank()) {
                    titleView.visibility = if (titleView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                }
                return true
            }
            KeyEvent.KEYCODE_MENU -> {
                finish()
                return true
            }
            KeyEvent.KEYCODE_BACK -> {
                finish()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    // The seek step grows while seek keys are pressed in quick succession, up to 5x.
    private fun nextSeekStepMs(): Long {
        val now = System.currentTimeMillis()
        val delta = now - lastKeyTimeMs
        // Presses one second apart give steps of 10, 20, 30, 40, 50 and then 50 seconds. A gap of
        // 1.5 s or more drops back to 10 s. The first press always gets 10 s because lastKeyTimeMs
        // starts at 0.
        seekStepMultiplier = if (delta < 1500L) (seekStepMultiplier + 1).coerceAtMost(5) else 1
        lastKeyTimeMs = now
        return baseSeekStepMs * seekStepMultiplier
    }

    /**
     * Negative time or length values from the player count as 0. With a known length the target is
     * clamped to 0..length; when length is 0, as with live streams, only the lower bound applies.
     * At 5 s, a 10 s rewind lands at 0. Player exceptions are ignored.
     */
    private fun seekBy(deltaMs: Long) {
        val p = mediaPlayer ?: return
        try {
            val currentTime = p.time.coerceAtLeast(0L)
            val length = p.length.coerceAtLeast(0L)
            val newTime = if (length > 0L) {
                (currentTime + deltaMs).coerceIn(0L, length)
            } else {
                (currentTime + deltaMs).coerceAtLeast(0L)
            }
            p.setTime(newTime)
        } catch (_: Throwable) {
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        } catch (_: Throwable) {
        }
        // While the controller reports stopped, nothing is resumed or rebuilt.
        if (pairedPlayback.stopped) return
        // A player torn down in onStop cannot be resumed, so it is built again; otherwise the
        // paused player is resumed, and a failure closes the screen.
        if (pendingResume) {
            pendingResume = false
            initializeVlcAndPlay()
        } else {
            try {
                if (!pairedPlayback.stopped) mediaPlayer?.play()
            } catch (_: Throwable) {
                finish()
            }
        }
    }

    /**
     * There are three cases. After a confirmed paired-playback stop, the player is released and a
     * rebuild is marked. When finishing, the player is released. Otherwise the player is only
     * paused, so onResume can continue it.
     */
    override fun onStop() {
        super.onStop()
        pairedPlayback.onActivityFinished(this, adoptTile = false)
        if (pairedPlayback.evidenceConfirmed) {
            stopForPairedPlayback()
            pendingResume = true
        } else if (isFinishing) {
            releasePlayer()
        } else {
            mediaPlayer?.pause()
        }
    }

    /**
     * Everything is built inside the block given to pairedPlayback.runOnActivity, with
     * stopForPairedPlayback as the suspend action. Any exception during setup shows the playback
     * error and closes the activity.
     */
    fun initializeVlcAndPlay(): Unit = pairedPlayback.runOnActivity(
        activity = this,
        suspendAction = ::stopForPairedPlayback,
    ) {
        try {
            // A "User-Agent" key in any case overrides the default. applyHeaders drops User-Agent
            // entries, so the agent is sent only through this option.
            val ua = headers.entries.firstOrNull { it.key.trim().equals("User-Agent", true) }?.value?.trim()?.ifEmpty { null } ?: "VLC/3.0.9 LibVLC/3.0.9"
            // Deinterlacing needs the intent flag, no block, and a URL that isLiveStream accepts.
            val shouldDeinterlace = deinterlaceEnabled && !deinterlaceBlocked && isLiveStream(streamUrl)
            val yadifMode = if (useSimpleYadif) "yadif" else "yadif2x"

            // These options apply to the LibVLC instance. Most of them, along with the user agent,
            // are added again below as per-media options with a leading colon.
            val vlcOpts = arrayListOf(
                if (softwareDecode) "--avcodec-hw=none" else "--avcodec-hw=mediacodec",
                "--avcodec-skiploopfilter=0", "--avcodec-skip-frame=0", "--avcodec-skip-idct=0",
                "--network-caching=1200", "--live-caching=1200", "--file-caching=1200",
                "--no-drop-late-frames", "--no-skip-frames",
                "--clock-jitter=0", "--clock-synchro=0"
            )

            if (softwareDecode) vlcOpts.add("--codec=avcodec,all")
            if (sharpenSigma > 0.0f) {
                vlcOpts.add("--video-filter=sharpen")
                vlcOpts.add("--sharpen-sigma=$sharpenSigma")
            }
            vlcOpts.add("--freetype-rel-fontsize=$subtitleFontSize")
            vlcOpts.add("--freetype-outline-thickness=2")
            vlcOpts.add(if (subtitleBackground) "--freetype-background-opacity=180" else "--freetype-background-opacity=0")

            if (forcedSubtitlesEnabled && forcedSubtitleLanguage != "default" && forcedSubtitleLanguage != "off") {
                vlcOpts.add("--sub-language=$forcedSubtitleLanguage")
            }
            vlcOpts.add("--http-user-agent=$ua")

            // A new LibVLC is created on every start; releasePlayer frees both it and the player.
            libVlc = LibVLC(this, vlcOpts)
            mediaPlayer = MediaPlayer(libVlc).also { player ->
                player.setEventListener(PlayerEventListener(4, this, shouldDeinterlace))
            }
            // voutAttached is set only after attachViews returns; if attaching throws, the catch
            // block ends the activity.
            @Suppress("DEPRECATION")
            mediaPlayer?.vlcVout?.setVideoView(videoSurface)
            @Suppress("DEPRECATION")
            mediaPlayer?.vlcVout?.attachViews()
            voutAttached = true

            videoSurface.post(PlayerViewUpdater(this, 0))
            videoSurface.addOnLayoutChangeListener(LayoutChangeDispatcher(this, 1))
            // Runs after the player exists, because resetVideoScale returns early when mediaPlayer
            // is null.
            resetVideoScale()

            val media = Media(libVlc, Uri.parse(streamUrl))
            if (resumeTimeMs > 0L && !isLiveStream(streamUrl)) {
                media.addOption(":start-time=${resumeTimeMs / 1000L}")
                resumeTimeMs = 0L
            }
            // Hardware decoding is requested without forcing it, and turned off entirely for
            // software decoding.
            media.setHWDecoderEnabled(!softwareDecode, false)
            if (softwareDecode) media.addOption(":codec=avcodec,all")
            media.addOption(":network-caching=1200")
            media.addOption(":live-caching=1200")
            media.addOption(":file-caching=1200")
            media.addOption(":no-drop-late-frames")
            media.addOption(":no-skip-frames")

            if (sharpenSigma > 0.0f) {
                media.addOption(":video-filter=sharpen")
                media.addOption(":sharpen-sigma=$sharpenSigma")
            }
            media.addOption(":freetype-rel-fontsize=$subtitleFontSize")
            media.addOption(if (subtitleBackground) ":freetype-background-opacity=180" else ":freetype-background-opacity=0")

            if (forcedSubtitlesEnabled && forcedSubtitleLanguage != "default" && forcedSubtitleLanguage != "off") {
                media.addOption(":sub-language=$forcedSubtitleLanguage")
            }
            media.addOption(":http-user-agent=$ua")
            // Added after the user-agent option; applyHeaders skips any User-Agent entry, so the
            // agent is set only once.
            applyHeaders(media, headers)
            if (shouldDeinterlace) {
                media.addOption(":deinterlace=1")
                media.addOption(":deinterlace-mode=$yadifMode")
            }
            // The player keeps the media, so the local reference is released right after it is
            // handed over.
            mediaPlayer?.media = media
            media.release()
            mediaPlayer?.play()
        } catch (_: Throwable) {
            Toast.makeText(this, getString(R.string.playback_error), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * Saves the position before releasing the player. It also clears everything queued on
     * mainHandler and hides the loading indicator, so no stale UI work runs after the stop.
     */
    private fun stopForPairedPlayback() {
        val p = mediaPlayer
        resumeTimeMs = if (p != null) p.time.coerceAtLeast(0L) else 0L
        releasePlayer()
        mainHandler.removeCallbacksAndMessages(null)
        loadingIndicator.visibility = View.GONE
    }

    /**
     * The listener is removed first so that stop produces no callbacks. Views are detached before
     * the player is released, and the player is released before LibVLC. A second call does nothing
     * because the fields are null by then. If a step throws, the rest are skipped and the fields
     * may stay set.
     */
    fun releasePlayer() {
        try {
            mediaPlayer?.setEventListener(null)
            mediaPlayer?.stop()
            if (voutAttached) {
                @Suppress("DEPRECATION")
                mediaPlayer?.vlcVout?.detachViews()
                voutAttached = false
            }
            mediaPlayer?.release()
            mediaPlayer = null
            libVlc?.release()
            libVlc = null
        } catch (_: Throwable) {
        }
    }

    // Clears any forced aspect ratio and scale, looked up by reflection.
    private fun resetVideoScale() {
        try {
            val p = mediaPlayer ?: return
            // Both methods are looked up by exact signature, String and primitive float. If
            // setScale is missing, the aspect ratio is still reset and the error is ignored.
            val m = p::class.java.getMethod("setAspectRatio", String::class.java)
            m.invoke(p, null as String?)
            val setScale = p::class.java.getMethod("setScale", Float::class.javaPrimitiveType)
            setScale.invoke(p, 0.0f)
        } catch (_: Throwable) {
        }
    }

    companion object {
        // Read and ignored by this screen's Java callbacks (LayoutChangeDispatcher, PlayerViewUpdater)
        @JvmField val unusedIndex = 0

        /**
         * The match ignores case. For example, ".../live/u/p/1.ts" and "...?output=ts" count as
         * live, while ".../movie.mkv" does not. A URL like "x.ts?token=1" only counts if another
         * pattern matches.
         */
        fun isLiveStream(streamUrl: String): Boolean {
            val lower = streamUrl.lowercase(java.util.Locale.US)
            return lower.contains("/live/") ||
                lower.endsWith(".ts") ||
                lower.contains("output=ts") ||
                lower.contains("stream=ts")
        }

        /**
         * Entries that are empty after trimming are skipped. A Referer header becomes the
         * http-referrer option. For example, "X-Token: abc" becomes ":http-header=X-Token=abc".
         */
        private fun applyHeaders(media: Media, headers: Map<String, String>) {
            for ((rawKey, rawValue) in headers) {
                val key = rawKey.trim(); val value = rawValue.trim()
                if (key.isEmpty() || value.isEmpty()) continue
                if (key.equals("User-Agent", true)) continue
                if (key.equals("Referer", true)) media.addOption(":http-referrer=$value")
                else media.addOption(":http-header=$key=$value")
            }
        }
    }
}
