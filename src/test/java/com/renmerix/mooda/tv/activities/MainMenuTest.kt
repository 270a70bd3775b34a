package com.renmerix.mooda.tv.activities

import android.content.Intent
import android.os.Looper
import android.view.View
import app.core.ModernSeriesFragment
import app.core.ModernVodFragment
import com.renmerix.mooda.tv.R
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIns

/** The live screen's main menu: an entry picked opens its screen over the live video. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
class MainMenuTest {
    private val standIns = StandIns.start(Paths.get("stubs/standin")).apply {
        panel.addAccount("ann", "secret", "Active", null, 1)
    }

    @After
    fun stop() = standIns.close()

    @Test
    fun theFilmsAndSeriesEntriesOpenTheirScreens() {
        val intent = Intent().putExtra("server", standIns.panel.url()).putExtra("username", "ann").putExtra("password", "secret")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        activity.focusMenuEntry("live_tv", true, true)
        activity.findViewById<View>(R.id.menu_vod2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is ModernVodFragment)
        activity.findViewById<View>(R.id.menu_mediathek).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container) is ModernSeriesFragment)
    }
}
