package com.renmerix.mooda.tv.activities

// Waits: MoviePlayerActivity opened with the panel URL finishes before any ExoPlayer is built
// (no ExoPlayerImpl Init; isFinishing right after setup()), so these film jobs fail (session 5, H14).

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.recyclerview.widget.RecyclerView
import app.core.PairingCredentialStore
import app.core.ViewIds
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.file.Paths
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.PanelServer

/** The film and episode players: play the panel's stream, seek, choose a track, go on to the next episode. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
class FilmPlayerJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val panel = PanelServer().apply {
        load(Paths.get("stubs/standin/panel.json"))
        addAccount("ann", "secret", "Active", null, 1)
    }
    private var media: HttpServer? = null

    @After
    fun stop() {
        panel.close()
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
        val activity = openFilm(url)
        waitFor({ activity.exoPlayer }) { activity.exoPlayer != null }
        val player = activity.exoPlayer!!
        assertEquals(url, player.currentMediaItem!!.localConfiguration!!.uri.toString())
        // Held before the stand-in's one-second film ends (its end closes the player).
        player.pause()
        waitFor({ activity.exoPlayer }) { player.playbackState == Player.STATE_READY }
        assertEquals(View.GONE, activity.findViewById<View>(ViewIds.loadingOverlay).visibility)

        // Fast-forward moves one step on, no further than the film's end.
        key(activity, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
        assertEquals(player.duration, player.currentPosition)
    }

    @Test
    fun theAudioTrackChosenInTheOverlayIsSelected() {
        // A film with two audio tracks (English, Turkish) and a German subtitle.
        media = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/movie/ann/secret/202.mkv") { exchange ->
                val body = twoLanguageMatroska()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        val activity = openFilm("http://127.0.0.1:${media!!.address.port}/movie/ann/secret/202.mkv")
        waitFor({ activity.exoPlayer }) { activity.exoPlayer != null }
        activity.exoPlayer!!.pause()
        waitFor({ activity.exoPlayer }) { activity.exoPlayer?.currentTracks?.groups?.size == 3 }

        key(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        val audio = activity.findViewById<RecyclerView>(ViewIds.audioTracksRecycler)
        audio.measure(1280, 200)
        audio.layout(0, 0, 1280, 200)
        assertEquals(2, audio.adapter!!.itemCount)
        // The second row is the Turkish track.
        audio.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val groups = activity.exoPlayer!!.currentTracks.groups
        val turkish = groups.first { it.type == C.TRACK_TYPE_AUDIO && it.getTrackFormat(0).language == "tur" }
        val override = activity.trackSelector!!.parameters.overrides[turkish.mediaTrackGroup]
        assertEquals(listOf(0), override!!.trackIndices)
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
        fun audio(n: Long, language: String) = el(
            0xAE, uint(0xD7, n), uint(0x73C5, n), uint(0x83, 2), str(0x86, "A_AC3"), str(0x22B59C, language),
            el(0xE1, el(0xB5, ByteBuffer.allocate(4).putFloat(48000f).array()), uint(0x9F, 2)),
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
