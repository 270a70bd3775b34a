package com.renmerix.mooda.tv.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import app.core.AppHelper
import app.core.SettingsFragment
import app.core.ThemeManager
import app.core.ThemePackManager
import com.renmerix.mooda.tv.R
import java.nio.file.Paths
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.StandIns
import standin.ThemeServer

/** A theme pack picked in the settings' theme grid is downloaded from the pack host and activated. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
class ThemePackJobTest {
    private val standIns = StandIns.start(Paths.get("stubs/standin")).apply {
        panel.addAccount("ann", "secret", "Active", null, 1)
        serveFixedHosts(Paths.get("stubs/standin/hosts"))
    }

    init {
        AppHelper.cachedIsTelevision = null
    }

    @After
    fun stop() = standIns.close()

    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    @Test
    fun aThemePackIsDownloadedFromThePackHostAndActivated() {
        standIns.themes.addPack("galatasaray", "Galatasaray", "Galatasaray", 1L,
            listOf(ThemeServer.Asset("logo", "png", ByteArray(64) { it.toByte() }, 64, 64)))
        val intent = Intent().putExtra("server", standIns.panel.url()).putExtra("username", "ann").putExtra("password", "secret")
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        activity.openSettings(false)
        shadowOf(Looper.getMainLooper()).idle()
        val settings = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as SettingsFragment
        settings.menuTheme!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val themes = settings.recyclerTheme!!
        val position = ThemeManager.themeNames.indexOf("Galatasaray")
        themes.scrollToPosition(position)
        assertTrue(waitFor { themes.findViewHolderForAdapterPosition(position) != null })
        themes.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val download = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
        val activate = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // The pack is in the host's catalog: it may be downloaded, and then activated
        assertTrue(waitFor { download.isEnabled })
        assertFalse(activate.isEnabled)
        download.performClick()
        assertTrue(waitFor { activate.isEnabled })
        assertNotNull(ThemePackManager.loadInstalledTheme(activity, "galatasaray"))
        activate.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertEquals("Galatasaray", AppHelper.getAccentName(activity))
    }
}
