package com.renmerix.mooda.tv.activities

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import android.os.Looper
import android.provider.Settings
import app.core.AppUtils2
import app.core.ConfigFetchTask
import app.core.DevicePairingManager
import app.core.PairingCredentialStore
import app.core.SettingsFragment
import app.core.AppHelper
import app.core.PreferenceSync
import app.core.initialize
import com.google.firebase.database.FirebaseDatabase
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.utils.NativeUtils
import java.nio.file.Paths
import java.util.concurrent.Callable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns

/**
 * The monitors MoodaApplication (the manifest's application) registers at start, seen on a screen
 * of the app: the device check and the subscription check.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", shadows = [LoginStartTest.WidevineDrm::class])
class StartJobsTest {
    private val standIns = StandIns.start(Paths.get("stubs/standin"))

    @After
    fun stop() {
        standIns.close()
        // The process keeps the pairing manager: later tests see no pairing.
        val pairing = DevicePairingManager.forContext(RuntimeEnvironment.getApplication())
        pairing.prefs.edit().clear().commit()
        pairing.getFirebaseAuth().signOut()
        DevicePairingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // The status check keeps what it read for the next start.
        AppHelper.maintenanceMode = false
        AppHelper.blockThisDevice = ""
        AppHelper.preferenceSyncUrl = ""
    }

    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(25)
        }
        return false
    }

    @Test
    fun aPairedDeviceWhoseRecordNamesAnotherAndroidIdSeesTheValidationError() {
        val context = RuntimeEnvironment.getApplication()
        ShadowBuild.setManufacturer("sony")
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "3f2a9c0d11e4b7a5")
        val ids = AppUtils2.loadVerifiedIdentity(context)!!
        // Paired: the pairing account is signed in and stored, with an active link.
        val pairing = DevicePairingManager.forContext(context)
        val signUp = pairing.getFirebaseAuth().createUserWithEmailAndPassword("tv@devices.invalid", "secret-1")
        assertTrue(waitFor { signUp.isComplete })
        pairing.prefs.edit().putString("pair_email", "tv@devices.invalid").putString("pair_password", "secret-1")
            .putString("link", "issuer/session").putString("link_state", "active").commit()
        // The record under this device's MAC was registered by another device.
        val write = FirebaseDatabase.getInstance(NativeUtils.getFirebaseDbUrl()).getReference("devices").child(ids.mac12.lowercase())
            .setValue(mapOf("id16" to "0011223344556677", "drmId" to ids.drmFull))
        assertTrue(waitFor { write.isComplete })

        val screen = Robolectric.buildActivity(Activity::class.java).setup().get()

        assertTrue(waitFor { shadowOf(screen).peekNextStartedActivity() != null })
        val shown = shadowOf(screen).nextStartedActivity
        assertEquals(DeviceValidationErrorActivity::class.java.name, shown.component!!.className)
        assertEquals("G02", shown.getStringExtra("device_validation_code"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anExpiredAccountIsToldSoOnTheShownScreen() {
        val context = RuntimeEnvironment.getApplication()
        standIns.panel.addAccount("ann", "secret", "Active", System.currentTimeMillis() / 1000 - 86400L, 1)
        PairingCredentialStore.saveCredentials(context, "ann", "secret", standIns.panel.url(), null)

        Robolectric.buildActivity(Activity::class.java).setup()

        val expired = context.getString(R.string.subscription_expired)
        assertTrue(waitFor { ShadowToast.getTextOfLatestToast() == expired })
    }

    @Test
    fun theMainScreenTheLoginOpensTakesTheSavedAccount() {
        val context = RuntimeEnvironment.getApplication()
        // The sign-in saved the panel login (LoginSessionSaver) and starts the main screen with only its first-run flag.
        PairingCredentialStore.saveCredentials(context, "ann", "secret", standIns.panel.url(), null)
        val saved = PairingCredentialStore.loadCredentials(context)!!

        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("force_first_run_wizard", false)).setup().get()

        assertEquals(saved.serverUrl, main.serverUrl)
        assertEquals("ann", main.username)
        assertEquals("secret", main.password)
    }

    @Test
    fun theFirstRunFlagAsksForTheAppearanceThenOpensTheSettingsFirstRunSteps() {
        val context = RuntimeEnvironment.getApplication()
        AppHelper.cachedIsTelevision = null
        PairingCredentialStore.saveCredentials(context, "ann", "secret", standIns.panel.url(), null)

        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("force_first_run_wizard", true)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The appearance chooser: classic first, modern second.
        val choices = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        choices.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(AppHelper.isTvStyleDisabled(context))
        assertTrue(main.prefs.getBoolean("pref_first_run_appearance_completed", false))
        val settings = main.supportFragmentManager.findFragmentByTag("SettingsFragment") as SettingsFragment
        assertTrue(settings.isFirstRun)
    }

    private fun put(path: String, value: Any) {
        val write = FirebaseDatabase.getInstance(NativeUtils.getFirebaseDbUrl()).getReference(path).setValue(value)
        assertTrue(waitFor { write.isComplete })
    }

    /** The main screen as the sign-in opens it; its start check (MainStartupTask kind 0) runs. */
    private fun openMainScreen(): MainActivity {
        PairingCredentialStore.saveCredentials(RuntimeEnvironment.getApplication(), "ann", "secret", standIns.panel.url(), null)
        return Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("force_first_run_wizard", false)).setup().get()
    }

    private fun mac12() = AppUtils2.buildDeviceIdentity(RuntimeEnvironment.getApplication()).mac12.lowercase()

    @Test
    fun theMainScreenSyncsThePreferencesWhenItOpensAndWhenItReturnsAQuarterHourLater() {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "7c1e5a9b20d4f613")
        // The remote constants name the project server
        AppHelper.preferenceSyncUrl = ""
        AppHelper.initialize(context)
        assertTrue(waitFor { AppHelper.preferenceSyncUrl.isNotEmpty() })
        PairingCredentialStore.saveCredentials(context, "ann", "secret", standIns.panel.url(), null)
        // A sync has just run: only the opening's own sync (syncNow) sends the preferences now
        PreferenceSync.lastSyncTime.set(System.currentTimeMillis())
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent().putExtra("force_first_run_wizard", false)).setup()

        // Nothing changed here: the device's preferences reach the server
        assertTrue(waitFor { standIns.project.snapshotOf("7c1e5a9b20d4f613") != null })
        // Shown again after a quarter of an hour: the sync runs again (syncIfStale)
        PreferenceSync.lastSyncTime.set(System.currentTimeMillis() - 16 * 60_000L)
        main.pause().stop().start()
        assertTrue(waitFor { System.currentTimeMillis() - PreferenceSync.lastSyncTime.get() < 60_000L })
    }

    @Test
    fun aServerSnapshotWhoseChannelFavouritesWereUnreadableKeepsTheFavouritesHere() {
        val context = RuntimeEnvironment.getApplication()
        AppHelper.preferenceSyncUrl = ""
        AppHelper.initialize(context)
        assertTrue(waitFor { AppHelper.preferenceSyncUrl.isNotEmpty() })
        val favourites = context.getSharedPreferences("MoodaMainPrefs", 0)
        // One task on the sync thread, device id included: no other sync of the process (earlier
        // tests' retries read the device id when they run) lands between its steps
        val kept = PreferenceSync.scheduler.submit(Callable {
            Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "2e8d4b6a0c1f9357")
            // An earlier install sent its snapshot while its channel favourites were unreadable.
            favourites.edit().putString("favorites_channels", "[1,").commit()
            context.getSharedPreferences("mooda_preference_sync", 0).edit().clear().commit()
            PreferenceSync.INSTANCE.mergeWithRemote(context)
            // This install has favourites and has never synced: it takes the server's snapshot.
            favourites.edit().putString("favorites_channels", "[7]").commit()
            context.getSharedPreferences("mooda_preference_sync", 0).edit().clear().commit()
            PreferenceSync.INSTANCE.mergeWithRemote(context)
            favourites.getString("favorites_channels", null)
        }).get()

        assertEquals("[7]", kept)
    }

    @Test
    fun aDeviceLockedInTheDatabaseWhileTheMainScreenShowsSeesTheBanDialog() {
        openMainScreen()
        put("devices/${mac12()}/locked", true)

        assertTrue(waitFor { ShadowAlertDialog.getLatestAlertDialog() != null })
        val title = RuntimeEnvironment.getApplication().getString(R.string.device_validation_error_title)
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun maintenanceInTheStatusRecordShowsTheMaintenanceDialog() {
        put("constants/blob2", NativeUtils.encryptBlob("{\"MAINTENANCE_MODE\":true}", ConfigFetchTask.BLOB2_KEY))

        openMainScreen()

        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.findViewById<android.widget.TextView>(android.R.id.message) != null })
        val message = ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message)
        assertTrue(message.text.startsWith("Mooda TV şu anda bakım modundadır."))
        assertTrue(AppHelper.maintenanceMode)
    }

    @Test
    fun aDeviceOnTheStatusRecordsBlockListIsBlockedAndForgetsItsPassword() {
        // Ids are compared trimmed and in lower case.
        put("constants/blob2", NativeUtils.encryptBlob("{\"BLOCK_THIS_DEVICE\":\"0a0b0c0d0e0f, ${mac12().uppercase()}\"}", ConfigFetchTask.BLOB2_KEY))

        val main = openMainScreen()

        assertTrue(waitFor { ShadowAlertDialog.getLatestAlertDialog() != null })
        val title = RuntimeEnvironment.getApplication().getString(R.string.device_validation_error_title)
        assertEquals(title, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
        assertNull(main.prefs.getString("last_password", null))
    }
}
