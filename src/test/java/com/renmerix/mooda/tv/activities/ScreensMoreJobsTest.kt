package com.renmerix.mooda.tv.activities

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.AppConfig
import app.core.AppHelper
import app.core.AppUtils2
import app.core.ConnectionLevel
import app.core.ConnectionStateStore
import app.core.HiddenCategoryManager
import app.core.InputSanitizer
import app.core.PairingCredentialStore
import app.core.SettingsFragment
import app.core.SpeedTestFragment
import app.core.UiUtils2
import app.core.TracerouteDialogFragment
import app.core.ViewIds
import app.core.initialize
import com.renmerix.mooda.tv.R
import com.sun.net.httpserver.HttpServer
import de.blinkt.openvpn.activities.DisconnectVPN
import de.blinkt.openvpn.core.OpenVPNService
import java.net.InetSocketAddress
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import standin.StandIns

/**
 * More jobs of the screens the live screen's menu opens: the settings' parental control,
 * appearance, update download and secure connection, the sports guide and the traceroute, on
 * the stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
class ScreensMoreJobsTest {
    private val standIns = StandIns.start(Paths.get("stubs/standin")).apply {
        panel.addAccount("ann", "secret", "Active", null, 1)
    }

    init {
        AppHelper.cachedIsTelevision = null
        AppConfig.updateUrl = ""
        ConnectionStateStore.level = ConnectionLevel.LEVEL_NOTCONNECTED
        ConnectionStateStore.lastLevel = ConnectionLevel.LEVEL_NOTCONNECTED
        // The hidden categories' store is one per process, on an earlier test's preferences
        HiddenCategoryManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @After
    fun stop() {
        standIns.close()
        // The project server the remote constants named stays in AppHelper's statics
        AppHelper.preferenceSyncUrl = ""
    }

    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    private fun open(): MainActivity {
        val intent = Intent().putExtra("server", standIns.panel.url()).putExtra("username", "ann").putExtra("password", "secret")
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
    }

    private fun MainActivity.screen() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    private fun MainActivity.settings(): SettingsFragment {
        openSettings(false)
        shadowOf(Looper.getMainLooper()).idle()
        return screen() as SettingsFragment
    }

    // The first started activity (or service) that matches, past those the screens started before it
    private fun started(next: () -> Intent?, matches: (Intent) -> Boolean): Intent {
        while (true) {
            val intent = next() ?: throw AssertionError("not started")
            if (matches(intent)) return intent
        }
    }

    private fun View.withText(text: String): View? {
        if (this is TextView && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
        return null
    }

    private fun View.described(text: String): View? =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION) }.firstOrNull()

    @Test
    fun categoriesHiddenBehindTheParentalPinAreKept() {
        val activity = open()
        // The account the login saved
        PairingCredentialStore.saveCredentials(activity, "ann", "secret", standIns.panel.url(), null)
        val settings = activity.settings()
        settings.menuParentalControl!!.performClick()
        settings.requireView().findViewById<View>(R.id.btnManageHiddenCategories).performClick()
        val keypad = ShadowDialog.getLatestDialog().window!!.decorView
        for (c in "0852") keypad.findViewById<View>(ViewIds.key_0 + (c - '0')).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The content types: live TV first, then its categories from the panel
        val types = ShadowDialog.getLatestDialog() as AlertDialog
        types.listView.performItemClick(null, 0, 0L)
        assertTrue(waitFor { ShadowDialog.getLatestDialog() !== types })
        val categories = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Sports", categories.listView.adapter.getItem(1).toString())
        categories.listView.performItemClick(null, 1, 1L)
        categories.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(setOf("2"), HiddenCategoryManager.getInstance(activity).liveTvSet)
        assertEquals(setOf("2"), activity.getSharedPreferences("MoodaMainPrefs", Context.MODE_PRIVATE)
            .getStringSet("hidden_live_tv_categories", null))
        // The live screen's next start lists the panel's categories without it
        val again = open()
        assertTrue(waitFor { again.currentChannel != null })
        assertTrue(again.categories.none { it.id == "2" })
    }

    @Test
    fun theSavedLiveAudioSyncReachesTheLiveVlcPlayer() {
        // Live TV plays on VLC (the settings' player choice)
        RuntimeEnvironment.getApplication().getSharedPreferences("mooda_settings", 0).edit().putString("secondary_player", "VLC").commit()
        val activity = open()
        assertTrue(waitFor { activity.playbackController != null })
        val settings = activity.settings()
        settings.btnLiveAudioSync!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        repeat(2) { dialog.findViewById<View>(ViewIds.liveAudioSyncEarlier)!!.performClick() }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(-500, activity.getSharedPreferences("mooda_settings", 0).getInt("live_audio_delay_ms", 0))
        assertEquals(UiUtils2.formatSyncValue(-500, activity), settings.textLiveAudioSync!!.text.toString())
        // Back on live TV the channel is tuned again with the delay (in microseconds)
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(waitFor { activity.playbackController?.audioDelay == -500_000L })
    }

    @Test
    fun theClassicAppearanceChosenInTheSettingsIsKept() {
        val activity = open()
        assertTrue(AppHelper.isGlossyTvMode(activity))
        val settings = activity.settings()
        settings.requireView().findViewById<View>(R.id.tv_appearance_mode).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.window!!.decorView.withText(activity.getString(R.string.first_run_classic))!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertTrue(AppHelper.isTvStyleDisabled(activity))
        assertFalse(AppHelper.isGlossyTvMode(activity))
    }

    @Test
    fun aGuideChosenFromTheSettingsListIsReplayed() {
        val activity = open()
        activity.settings().requireView().findViewById<View>(R.id.tv_remote_guide).performClick()
        // The sort guide, a page of its own
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        val guide = ShadowDialog.getLatestDialog()
        assertTrue(guide.isShowing)
        assertNotNull(guide.window!!.decorView.withText(activity.getString(R.string.remote_tutorial_sort_title)))
        // The back key on its first page puts it off (BackKeyListener3)
        guide.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(guide.isShowing)
    }

    @Test
    fun theTimeShiftGuidePagesOnWithItsButtonsAndBackWithTheBackKey() {
        val activity = open()
        activity.showTimeShiftTutorial(false)
        val guide = ShadowDialog.getLatestDialog()
        fun shows(id: Int) = guide.window!!.decorView.withText(activity.getString(id)) != null
        val next = guide.window!!.decorView.withText(activity.getString(R.string.timeshift_guide_next)) as TextView
        assertTrue(shows(R.string.timeshift_guide_intro_title))
        next.performClick()
        assertTrue(shows(R.string.timeshift_guide_archive_title))
        // The back key goes a page back (BackKeyListener2); next on the last page finishes (EpgStepAction)
        guide.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(shows(R.string.timeshift_guide_intro_title))
        next.performClick()
        next.performClick()
        assertEquals(activity.getString(R.string.timeshift_guide_finish), next.text.toString())
        next.performClick()
        assertFalse(guide.isShowing)
        assertTrue(activity.prefs.getBoolean("pref_timeshift_guide_seen", false))
    }

    @Test
    fun theUpdateNamedByTheRemoteConstantsIsDownloadedAndHandedToTheInstaller() {
        val apk = ByteArray(200_000) { (it % 251).toByte() }
        val host = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/mooda.apk") { exchange ->
                exchange.sendResponseHeaders(200, apk.size.toLong())
                exchange.responseBody.use { it.write(apk) }
            }
            start()
        }
        try {
            standIns.database.put("YOUR_FIREBASE_PROJECT-default-rtdb.firebaseio.com", "constants/update_url",
                "http://127.0.0.1:${host.address.port}/mooda.apk")
            val activity = open()
            // The login's start of the remote constants
            AppHelper.constantsManager.initialize(activity)
            assertTrue(waitFor { AppConfig.updateUrl.endsWith("/mooda.apk") })
            val settings = activity.settings()
            settings.menuUpdate!!.performClick()
            settings.btnCheckUpdate!!.performClick()
            assertTrue(waitFor { settings.updateStatus!!.text.toString() == activity.getString(R.string.update_status_ready) })
            assertEquals(100, settings.updateProgress!!.progress)
            val install = started({ shadowOf(activity.application).nextStartedActivity }) { it.action == Intent.ACTION_VIEW }
            assertEquals(Intent.ACTION_VIEW, install.action)
            assertEquals("application/vnd.android.package-archive", install.type)
            val file = java.io.File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS), "mooda_update.apk")
            assertTrue(apk.contentEquals(file.readBytes()))
        } finally {
            host.stop(0)
        }
    }

    @Test
    fun theUpdateButtonTriesAgainAfterAFailedDownload() {
        val requests = java.util.concurrent.atomic.AtomicInteger()
        val host = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/mooda.apk") { exchange -> requests.incrementAndGet(); exchange.sendResponseHeaders(404, -1); exchange.close() }
            start()
        }
        try {
            val activity = open()
            AppConfig.updateUrl = "http://127.0.0.1:${host.address.port}/mooda.apk"
            val settings = activity.settings()
            settings.menuUpdate!!.performClick()
            val failed = activity.getString(R.string.update_status_failed)
            // The download and the staged install both fail; a second press tries both again
            settings.btnCheckUpdate!!.performClick()
            assertTrue(waitFor { settings.updateStatus!!.text.toString() == failed })
            settings.btnCheckUpdate!!.performClick()
            assertTrue(waitFor { requests.get() == 4 && settings.updateStatus!!.text.toString() == failed })
        } finally {
            host.stop(0)
        }
    }

    @Test
    fun theSecureConnectionSwitchTurnsTheVpnProfileOnAndOff() {
        val activity = open()
        val device = InputSanitizer.sanitizeHexId(AppUtils2.buildDeviceIdentity(activity.applicationContext).mac12)
        standIns.database.put("YOUR_FIREBASE_PROJECT-default-rtdb.firebaseio.com", "devices/$device/configBlob3", "client\nremote 127.0.0.1 1194\n")
        // The user allows the VPN when the system asks
        org.robolectric.shadows.ShadowVpnService.setPrepareResult(null)
        val settings = activity.settings()
        settings.menuSecureConnection!!.performClick()
        val toggle = settings.requireView().findViewById<View>(R.id.btnSecureConnectionToggle)
        val status = settings.requireView().findViewById<TextView>(R.id.textSecureConnectionStatus)
        toggle.performClick()
        assertTrue(waitFor { status.text.toString() == activity.getString(R.string.settings_state_on) })
        // The VPN service is started on the imported profile
        val start = started({ shadowOf(activity.application).nextStartedService }) { it.component?.className == OpenVPNService::class.java.name }
        val service = Robolectric.buildService(OpenVPNService::class.java, start).create().startCommand(0, 1).get()
        assertEquals(ConnectionLevel.LEVEL_CONNECTED, ConnectionStateStore.level)
        assertEquals("client\nremote 127.0.0.1 1194", service.ag.config)

        // Off: the disconnect screen binds to the service and stops the VPN
        toggle.performClick()
        assertEquals(activity.getString(R.string.settings_state_off), status.text.toString())
        val disconnect = started({ shadowOf(activity.application).nextStartedActivity }) { it.component?.className == DisconnectVPN::class.java.name }
        shadowOf(activity.application).setComponentNameAndServiceForBindService(
            android.content.ComponentName(activity, OpenVPNService::class.java), service.onBind(Intent()))
        Robolectric.buildActivity(DisconnectVPN::class.java, disconnect).setup()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ConnectionLevel.LEVEL_NOTCONNECTED, ConnectionStateStore.level)
    }

    @Test
    fun theSportsTileOpensTheGuideWhoseNextPageIsTomorrow() {
        val start = System.currentTimeMillis() / 1000 + 60
        // The guide the last load kept (its server is not reached in tests)
        java.io.File(RuntimeEnvironment.getApplication().cacheDir, "sports-guide-v1.json").writeText(
            """{"schema": 1, "updatedAt": $start, "sources": [{"status": "ok"}], "events": [
              {"id": "1", "start": $start, "title": "Derby", "sport": "football"},
              {"id": "2", "start": ${start + 86_400}, "title": "Final", "sport": "tennis"}]}""")
        val activity = open()
        activity.findViewById<View>(R.id.menu_home).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val tile = activity.getString(R.string.sports_guide_entry_title)
        assertTrue(waitFor { activity.window.decorView.described(tile) != null })
        activity.window.decorView.described(tile)!!.performClick()
        val intent = started({ shadowOf(activity.application).nextStartedActivity }) { it.component?.className == SportsGuideActivity::class.java.name }
        val guide = Robolectric.buildActivity(SportsGuideActivity::class.java, intent).setup().get()
        fun shown() = guide.rowViews.map { (it as ViewGroup).withText("Derby") != null }
        assertTrue(waitFor { shown() == listOf(true) })
        guide.window.decorView.described(guide.getString(R.string.sports_next))!!.performClick()
        assertEquals(listOf(false), shown())
        assertTrue(guide.rowViews[0].withText("Final") != null)
    }

    @Test
    fun theTracerouteFromTheSpeedTestReachesThisMachine() {
        val activity = open()
        activity.openSpeedTest()
        shadowOf(Looper.getMainLooper()).idle()
        val speedTest = activity.screen() as SpeedTestFragment
        speedTest.requireView().findViewById<View>(ViewIds.btn_mtr).performClick()
        val trace = speedTest.childFragmentManager.findFragmentByTag("mtr") as TracerouteDialogFragment
        val keypad = trace.requireDialog().findViewById<ViewGroup>(ViewIds.mtr_keypad)
        for (key in "127.0.0.1") keypad.withText(key.toString())!!.performClick()
        assertEquals("127.0.0.1", trace.targetInput.text.toString())
        trace.startButton.performClick()
        assertTrue(waitFor { trace.statusView.text.toString() == activity.getString(R.string.mtr_done) })
        assertTrue(trace.resultsView.text.toString().contains("127.0.0.1"))
        assertTrue(trace.startButton.isEnabled)
        // The target is kept among the recent ones
        assertEquals("127.0.0.1", trace.recentButtons.first().text.toString())
    }
}
