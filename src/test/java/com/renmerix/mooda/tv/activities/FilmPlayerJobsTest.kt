package com.renmerix.mooda.tv.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import app.core.Film
import app.core.MediaStateManager
import app.core.ViewIds
import com.renmerix.mooda.tv.R
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.file.Paths
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import standin.PanelServer

/** The film and episode players: play the panel's stream, seek, choose a track, go on in VLC when ExoPlayer fails, close when VLC fails too. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
class FilmPlayerJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val panel = PanelServer().apply {
        load(Paths.get("stubs/standin/panel.json"))
        addAccount("ann", "secret", "Active", null, 1)
    }
    private var media: HttpServer? = null
    private val streamOpen = CountDownLatch(1)

    @Before
    fun forget() {
        // The watched-films store is one per process: a film 201 left part-way by an earlier test
        // would open with the resume prompt.
        MediaStateManager.getOrCreate(context).removeWatched(201)
    }

    @After
    fun stop() {
        panel.close()
        streamOpen.countDown()
        media?.stop(0)
    }

    /** Runs the main looper (and the player's) until the condition holds or ~10 s have passed. */
    private fun waitFor(player: () -> ExoPlayer?, condition: () -> Boolean) {
        repeat(400) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            player()?.let { shadowOf(it.playbackLooper).idle() }
            Thread.sleep(10)
        }
    }

    /** Runs the main looper's due tasks one at a time, without moving the clock, until the player is built. */
    private fun awaitPlayer(player: () -> ExoPlayer?): ExoPlayer {
        val looper = shadowOf(Looper.getMainLooper())
        repeat(2000) {
            player()?.let { return it }
            if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
        }
        throw AssertionError("no player was built")
    }

    private fun openFilm(url: String) = Robolectric.buildActivity(
        MoviePlayerActivity::class.java,
        // The extras the film screen hands the player (ModernVodFragment.playMovie).
        Intent(context, MoviePlayerActivity::class.java)
            .putExtra("movie_url", url)
            .putExtra("movie_name", "First Film (TR)")
            .putExtra("stream_id", 201),
    ).setup().get()

    private fun key(activity: android.app.Activity, code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    @Test
    fun aFilmPlaysThePanelsStreamAndSeeks() {
        val url = "${panel.url()}movie/ann/secret/201.mp4"
        // Left a tenth of the way in: the player waits for the viewer's choice, so the one-second
        // film is taken before it can play to its end (which closes the player).
        val film = Film(1, "First Film (TR)", "movie", 201, null, "7.5", 3.8, "1700001000", "10", "mp4", null, null)
        MediaStateManager.getOrCreate(context).recordWatchTime(film, 600_000L, 6_000_000L)
        val activity = openFilm(url)
        ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.restartButton).performClick()
        val player = awaitPlayer { activity.exoPlayer }
        assertEquals(url, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // Held before the stand-in's one-second film ends (its end closes the player).
        player.pause()
        waitFor({ activity.exoPlayer }) { player.playbackState == Player.STATE_READY }
        assertEquals(View.GONE, activity.findViewById<View>(ViewIds.loadingOverlay).visibility)

        // Fast-forward moves one step on, no further than the film's end (ExoPlayer holds a seek
        // to the end one microsecond before it).
        key(activity, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
        assertEquals(player.duration - 1, player.currentPosition)
    }

    @Test
    fun theAudioTrackChosenInTheOverlayIsSelected() {
        // A film with two audio tracks (English, Turkish) and a German subtitle.
        val activity = openFilm(serveHeldOpen("/movie/ann/secret/202.mkv", twoLanguageMatroska()))
        awaitPlayer { activity.exoPlayer }.pause()
        waitFor({ activity.exoPlayer }) { activity.exoPlayer?.currentTracks?.groups?.size == 3 }

        key(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        val audio = activity.findViewById<RecyclerView>(ViewIds.audioTracksRecycler)
        audio.measure(1280, 200)
        audio.layout(0, 0, 1280, 200)
        assertEquals(2, audio.adapter!!.itemCount)
        // The second row is the Turkish track.
        audio.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val groups = activity.exoPlayer!!.currentTracks.groups
        // ExoPlayer names the language by its two-letter code.
        val turkish = groups.first { it.type == C.TRACK_TYPE_AUDIO && it.getTrackFormat(0).language == "tr" }
        val override = activity.trackSelector!!.parameters.overrides[turkish.mediaTrackGroup]
        assertEquals(listOf(0), override!!.trackIndices)
    }

    @Test
    fun aFilmExoPlayerCannotReadGoesOnInVlc() {
        // Bytes in no container ExoPlayer knows; the VLC stand-in plays whatever it reads.
        val activity = openFilm(serveHeldOpen("/movie/ann/secret/201.mp4", ByteArray(65536)))
        // The fallback policy hands the film to VLC and ExoPlayer is released.
        waitFor({ activity.exoPlayer }) { activity.vlcPlayer != null }
        assertTrue(activity.usingVlc)
        assertNull(activity.exoPlayer)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun aFilmNeitherPlayerCanOpenIsGivenUpAndThePlayerCloses() {
        // A film the panel does not have (404): ExoPlayer fails, the policy hands it to VLC, VLC
        // fails too; the policy allows no second fallback, so the failure is reported and the player closes.
        val activity = openFilm("${panel.url()}movie/ann/secret/999.mp4")
        waitFor({ activity.exoPlayer }) { activity.isFinishing }
        assertTrue(activity.usingVlc)
        assertTrue(ShadowLog.getLogsForTag("MoviePlayerActivity").any { it.msg.startsWith("Playback failed (vlc)") })
    }

    @Test
    fun theSubtitleChosenInTheEpisodeOverlayIsSelected() {
        // The extras the series screen hands the player (SeriesDetailActivity).
        val intent = Intent(context, SeriesPlayerActivity::class.java)
            .putExtra("episode_url", serveHeldOpen("/series/ann/secret/3011.mkv", twoLanguageMatroska()))
            .putExtra("episode_name", "Episode 1")
            .putExtra("series_name", "Stand-in Series (TR)")
            .putExtra("episode_id", "3011")
        val activity = Robolectric.buildActivity(SeriesPlayerActivity::class.java, intent).setup().get()
        awaitPlayer { activity.exoPlayer }.pause()
        waitFor({ activity.exoPlayer }) { activity.exoPlayer?.currentTracks?.groups?.size == 3 }

        key(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        val subtitles = activity.findViewById<RecyclerView>(R.id.subtitleTracksRecycler)
        subtitles.measure(1280, 400)
        subtitles.layout(0, 0, 1280, 400)
        // "Off" first, then the German subtitle.
        assertEquals(2, subtitles.adapter!!.itemCount)
        subtitles.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val german = activity.exoPlayer!!.currentTracks.groups.first { it.type == C.TRACK_TYPE_TEXT }
        val override = activity.trackSelector!!.parameters.overrides[german.mediaTrackGroup]
        assertEquals(listOf(0), override!!.trackIndices)
    }

    @Test
    fun anEpisodeSeeksOnTheRightKey() {
        val intent = Intent(context, SeriesPlayerActivity::class.java)
            .putExtra("episode_url", "${panel.url()}series/ann/secret/3011.mp4")
            .putExtra("episode_name", "Episode 1")
            .putExtra("episode_id", "3011")
        // Left part-way: the player waits for the viewer's choice, so the one-second episode is
        // taken before it can play to its end (which moves on to the next one).
        context.getSharedPreferences("series_watch_progress", Context.MODE_PRIVATE).edit().putLong("3011", 500L).commit()
        val activity = Robolectric.buildActivity(SeriesPlayerActivity::class.java, intent).setup().get()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        val player = awaitPlayer { activity.exoPlayer }
        player.pause()
        waitFor({ activity.exoPlayer }) { player.playbackState == Player.STATE_READY }

        // One step on, no further than the episode's end.
        key(activity, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(player.duration - 1, player.currentPosition)
    }

    /**
     * Serves body at path and keeps the stream open after it, as a long film still loading, so the
     * film does not end (its end closes the player).
     */
    private fun serveHeldOpen(path: String, body: ByteArray): String {
        media = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext(path) { exchange ->
                exchange.sendResponseHeaders(200, 0)
                exchange.responseBody.write(body)
                exchange.responseBody.flush()
                streamOpen.await(20, TimeUnit.SECONDS)
                exchange.close()
            }
            start()
        }
        return "http://127.0.0.1:${media!!.address.port}$path"
    }

    // A Matroska file made of its header, the track list and one empty cluster.
    private fun twoLanguageMatroska(): ByteArray {
        fun el(id: Long, vararg body: ByteArray): ByteArray {
            val out = ByteArrayOutputStream()
            val idBytes = ByteBuffer.allocate(8).putLong(id).array().dropWhile { it == 0.toByte() }
            out.write(idBytes.toByteArray())
            val payload = body.fold(ByteArray(0)) { a, b -> a + b }
            // Size as an 8-byte EBML number (marker 0x01).
            out.write(ByteBuffer.allocate(8).putLong(payload.size.toLong() or (1L shl 56)).array())
            out.write(payload)
            return out.toByteArray()
        }
        fun uint(id: Long, v: Long) = el(id, byteArrayOf(v.toByte()))
        fun str(id: Long, v: String) = el(id, v.toByteArray())
        // 16-bit PCM, which the player takes without a decoder.
        fun audio(n: Long, language: String) = el(
            0xAE, uint(0xD7, n), uint(0x73C5, n), uint(0x83, 2), str(0x86, "A_PCM/INT/LIT"), str(0x22B59C, language),
            el(0xE1, el(0xB5, ByteBuffer.allocate(4).putFloat(48000f).array()), uint(0x9F, 2), uint(0x6264, 16)),
        )
        return el(0x1A45DFA3, str(0x4282, "matroska"), uint(0x4287, 4), uint(0x4285, 2)) + el(
            0x18538067,
            el(0x1549A966, el(0x2AD7B1, ByteBuffer.allocate(4).putInt(1_000_000).array())),
            el(0x1654AE6B, audio(1, "eng"), audio(2, "tur"),
                el(0xAE, uint(0xD7, 3), uint(0x73C5, 3), uint(0x83, 0x11), str(0x86, "S_TEXT/UTF8"), str(0x22B59C, "ger"))),
            el(0x1F43B675, uint(0xE7, 0)),
        )
    }
}
