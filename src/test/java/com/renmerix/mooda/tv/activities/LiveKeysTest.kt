package com.renmerix.mooda.tv.activities

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.core.AppHelper
import com.renmerix.mooda.tv.R
import java.nio.file.Paths
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIns

/**
 * The live video's remote keys (a short press and a held one through the long-press timer), the
 * phone's on-screen buttons, and the screen stopping its video while hidden and playing it again
 * when shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
class LiveKeysTest {
    private val standIns = StandIns.start(Paths.get("stubs/standin")).apply {
        panel.addAccount("ann", "secret", "Active", null, 1)
    }

    init {
        // The TV check is cached for the process; an earlier test on a phone screen may have set it.
        AppHelper.cachedIsTelevision = null
    }

    @After
    fun stop() = standIns.close()

    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(25)
        }
        return false
    }

    private fun controller() = Robolectric.buildActivity(MainActivity::class.java,
        Intent().putExtra("server", standIns.panel.url()).putExtra("username", "ann").putExtra("password", "secret")).setup()

    private fun press(activity: MainActivity, keyCode: Int, heldMs: Long) {
        activity.dispatchKeyEvent(KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, keyCode, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMs))
        activity.dispatchKeyEvent(KeyEvent(0L, heldMs, KeyEvent.ACTION_UP, keyCode, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aShortDownPressZapsToTheNextChannel() {
        val activity = controller().get()
        assertTrue(waitFor { activity.currentChannel != null })
        // The zap direction starts inverted (the settings' default): down is the next channel
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, 100L)
        assertEquals(102, activity.currentChannel!!.streamId)
    }

    @Test
    fun aTypedNumberShowsInThePreviewThenItsChannelPlays() {
        val activity = controller().get()
        assertTrue(waitFor { activity.currentChannel != null })
        press(activity, KeyEvent.KEYCODE_2, 100L)
        val preview = activity.findViewById<android.widget.TextView>(R.id.channel_position_number)
        assertEquals("2", preview.text.toString())
        assertEquals(View.VISIBLE, preview.visibility)
        assertEquals(101, activity.currentChannel!!.streamId)
        // Two seconds after the last digit the channel numbered 2 plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_100L))
        assertEquals(102, activity.currentChannel!!.streamId)
        assertEquals(View.GONE, preview.visibility)
    }

    @Test
    fun aHeldLeftKeyStartsTimeShiftOnAChannelWithCatchUp() {
        val activity = controller().get()
        assertTrue(waitFor { activity.currentChannel != null })
        assertEquals(101, activity.currentChannel!!.streamId)
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT, ViewConfiguration.getLongPressTimeout() + 100L)
        assertTrue(activity.timeShiftActive)
        // The held key is no short press: the channel stays
        assertEquals(101, activity.currentChannel!!.streamId)
    }

    @Test
    fun aHeldRightKeyOpensTheRecentChannelsWhereOneIsChosen() {
        val activity = controller().get()
        assertTrue(waitFor { activity.currentChannel != null })
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, 100L)
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT, ViewConfiguration.getLongPressTimeout() + 100L)
        val panel = activity.findViewById<View>(R.id.recent_channels_overlay)
        assertEquals(View.VISIBLE, panel.visibility)
        // Newest first
        assertEquals(listOf(102, 101), activity.allChannels.map { it.streamId })
        val rows = activity.categoryRecycler!!
        assertTrue(waitFor { rows.childCount == 2 })
        rows.getChildAt(1).findViewById<View>(R.id.channel_item_container).performClick()
        assertEquals(101, activity.currentChannel!!.streamId)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.GONE, panel.visibility)
    }

    @Test
    fun theLiveVideoStopsWhileHiddenAndPlaysAgainWithChangedDecoderSettings() {
        val controller = controller()
        val activity = controller.get()
        assertTrue(waitFor { activity.player != null })
        activity.onCodecSettingsChanged()
        controller.pause().stop()
        assertNull(activity.player)
        controller.start().resume()
        assertTrue(waitFor { activity.player != null })
        assertFalse(activity.codecRebootApplied)
        assertEquals(101, activity.currentChannel!!.streamId)
    }

    // The phone layout's on-screen control showing text
    private fun phoneControl(activity: MainActivity, text: String): View {
        assertTrue(activity.isPhoneLayout)
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.single()
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    fun thePhonesNextChannelButtonZapsToTheNextChannel() {
        val activity = controller().get()
        assertTrue(waitFor { activity.currentChannel != null })
        phoneControl(activity, "\u25BC").performClick()
        assertEquals(102, activity.currentChannel!!.streamId)
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    fun aTapOnThePhonesLeftTimeShiftArrowLeavesTimeShift() {
        val activity = controller().get()
        assertTrue(waitFor { activity.currentChannel != null })
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT, ViewConfiguration.getLongPressTimeout() + 100L)
        assertTrue(activity.timeShiftActive)
        val arrow = phoneControl(activity, "\u25C0")
        assertTrue(arrow.isShown)
        arrow.dispatchTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        arrow.dispatchTouchEvent(MotionEvent.obtain(0L, 50L, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertFalse(activity.timeShiftActive)
    }
}
