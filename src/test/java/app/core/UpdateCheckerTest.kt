package app.core

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Environment
import android.view.View
import androidx.core.content.FileProvider
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import android.os.Looper
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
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
import org.robolectric.shadows.ShadowDialog
import standin.ServicesServer

/** The update check against the device panel stand-in: a newer release opens the update dialog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UpdateCheckerTest {
    private val services = ServicesServer("panel-key")
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @After
    fun stop() {
        services.close()
        System.clearProperty("mooda.panel_api_url")
        // FileProvider keeps the roots of this test's storage for the process: later tests find their own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    /** Runs one check off the main thread while the main looper delivers its posts; true once onDone ran. */
    private fun check(): Boolean {
        System.setProperty("mooda.panel_api_url", services.url() + "panel/")
        var done = false
        val worker = Thread { runBlocking { AppUpdateCheck(UpdateChecker(activity)) { done = true }.invoke() } }
        worker.start()
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
        return done
    }

    @Test
    fun newerReleaseOpensTheDialogAndLaterGoesOn() {
        services.setRelease(ServicesServer.Release(100000, "2.0", "http://127.0.0.1/app.apk", false, "Yeni sürüm", "New version"))
        assertFalse(check())
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("v2.0", dialog.findViewById<TextView>(ViewIds.update_version).text.toString())
        // "Later" closes the optional update and the start goes on.
        dialog.findViewById<TextView>(ViewIds.btn_remind_later).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun updateNowDownloadsTheReleaseAndHandsItToTheInstaller() {
        val apk = ByteArray(20000) { it.toByte() }
        val host = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/app.apk") { it.sendResponseHeaders(200, apk.size.toLong()); it.responseBody.use { out -> out.write(apk) } }
            start()
        }
        try {
            services.setRelease(ServicesServer.Release(100000, "2.0", "http://127.0.0.1:${host.address.port}/app.apk", false, "Yeni sürüm", "New version"))
            check()
            ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.btn_update_now).performClick()
            var installer: Intent? = null
            repeat(400) {
                if (installer == null) {
                    shadowOf(Looper.getMainLooper()).idle()
                    installer = shadowOf(activity).nextStartedActivity
                    Thread.sleep(25)
                }
            }
            // The downloaded release goes to the package installer
            assertEquals("application/vnd.android.package-archive", installer!!.type)
            assertArrayEquals(apk, File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "update.apk").readBytes())
        } finally {
            host.stop(0)
        }
    }

    @Test
    fun noNewerReleaseGoesOnWithoutDialog() {
        assertTrue(check())
        assertNull(ShadowDialog.getLatestDialog())
    }
}
