package com.renmerix.mooda.tv.activities

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import androidx.media3.exoplayer.ExoPlayer
import app.core.PairingCredentialStore
import com.renmerix.mooda.tv.R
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
import org.robolectric.shadows.ShadowDialog
import standin.PanelServer

/** The episode player plays the panel's episode and goes on to the next one at its end. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
class PlayerJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val panel = PanelServer().apply {
        load(Paths.get("stubs/standin/panel.json"))
        addAccount("ann", "secret", "Active", null, 1)
    }

    @After
    fun stop() {
        panel.close()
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

    // The extras the series screen hands the player (SeriesDetailActivity).
    private fun startEpisode(): SeriesPlayerActivity {
        PairingCredentialStore.saveCredentials(context, "ann", "secret", panel.url(), null)
        val intent = Intent(context, SeriesPlayerActivity::class.java)
            .putExtra("episode_url", "${panel.url()}series/ann/secret/3011.mp4")
            .putExtra("episode_name", "Episode 1")
            .putExtra("series_name", "Stand-in Series (TR)")
            .putExtra("episode_id", "3011")
            .putExtra("series_object", """{"series_id":301,"name":"Stand-in Series (TR)"}""")
        return Robolectric.buildActivity(SeriesPlayerActivity::class.java, intent).setup().get()
    }

    @Test
    fun anEpisodePlaysAndTheNextOneFollowsAtItsEnd() {
        val activity = startEpisode()
        waitFor({ activity.exoPlayer }) { activity.exoPlayer != null }
        // The stand-in's one-second episode 1 (episode_url) ends: the player moves on to episode 2 of the panel's list.
        waitFor({ activity.exoPlayer }) { activity.episodeId == "3012" && activity.exoPlayer != null }
        assertEquals("Stand-in Series (TR) - Episode 2", activity.titleText!!.text.toString())
        assertTrue(activity.exoPlayer!!.currentMediaItem!!.localConfiguration!!.uri.toString().endsWith("/series/ann/secret/3012.mp4"))
    }

    @Test
    fun inAnEpisodesLastSecondsThePromptOffersTheNextOneAndOkPlaysIt() {
        // Left part-way: the player waits for the viewer's choice, which the test makes with the
        // main looper's clock held, so the one-second episode is paused before it can end
        context.getSharedPreferences("series_watch_progress", Context.MODE_PRIVATE).edit().putLong("3011", 500L).commit()
        val activity = startEpisode()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        val looper = shadowOf(Looper.getMainLooper())
        repeat(2000) { if (activity.exoPlayer == null) { if (looper.isIdle) Thread.sleep(10) else looper.runOneTask() } }
        activity.exoPlayer!!.pause()
        // All of it is within the last 30 s: the prompt offers the next episode, and OK plays it
        val prompt = activity.findViewById<View>(R.id.nextEpisodePrompt)
        waitFor({ activity.exoPlayer }) { prompt.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, prompt.visibility)
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        // Checked as the swap lands: episode 2 is one second long, so its own prompt may follow soon after
        repeat(2000) { if (activity.episodeId != "3012") { if (looper.isIdle) Thread.sleep(10) else looper.runOneTask() } }
        assertEquals("Stand-in Series (TR) - Episode 2", activity.titleText!!.text.toString())
        assertEquals(View.GONE, prompt.visibility)
    }
}
