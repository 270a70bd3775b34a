package com.renmerix.mooda.tv.activities

import android.content.Intent
import android.os.Looper
import app.core.Channel2
import java.nio.file.Paths
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIns

/** The live player's events reach the live screen: a stream the panel refuses is tuned again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
class LivePlayerEventsTest {
    private val standIns = StandIns.start(Paths.get("stubs/standin")).apply {
        panel.addAccount("ann", "secret", "Active", null, 1)
    }

    @After
    fun stop() = standIns.close()

    @Test
    fun aStreamThePanelRefusesIsTunedAgain() {
        val intent = Intent().putExtra("server", standIns.panel.url()).putExtra("username", "ann").putExtra("password", "secret")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        repeat(200) {
            if (activity.currentChannel == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        }
        // A channel the panel does not have: its stream answers 404 (channelIndex: its retries)
        activity.playChannel(Channel2(9, "Gone", "live", 999, null, null, null, "1", null, null, 0, null, null, null))
        assertEquals(0, activity.channelIndex)
        // The player's loader retries on the clock; its error reaches the screen, which tunes again
        repeat(400) {
            if (activity.channelIndex == 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                activity.player?.let { shadowOf(it.playbackLooper).idle() }
                Thread.sleep(10)
            }
        }
        assertTrue(activity.channelIndex > 0)
        assertEquals(999, activity.currentChannel!!.streamId)
    }
}
