package com.renmerix.mooda.tv.activities

import android.media.MediaDrm
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import app.core.AppUtils2
import app.core.Base64Helper
import app.core.DevicePairingManager
import app.core.PairingCredentialStore
import com.renmerix.mooda.tv.R
import java.nio.file.Paths
import org.junit.After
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import standin.StandIns

/**
 * The start as the manifest runs it: MoodaApplication, then LoginActivity on a TV with its device
 * ids, against the stand-in servers: the device signs in to the database, registers, finds its
 * record and signs in to the panel with the login saved on it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", shadows = [LoginStartTest.WidevineDrm::class])
class LoginStartTest {
    /** The TV's Widevine module: its device id, which the device registration requires. */
    @Implements(MediaDrm::class)
    class WidevineDrm {
        @Implementation
        fun getPropertyByteArray(name: String): ByteArray = ByteArray(16) { (it * 7 + 1).toByte() }
    }

    private val standIns = StandIns.start(Paths.get("stubs/standin")).apply {
        panel.addAccount("ann", "secret", "Active", null, 1)
    }

    @After
    fun stop() = standIns.close()

    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(25)
        }
        return false
    }

    /** Opens the login on a device whose earlier sign-in saved this panel login (LoginSessionSaver's record). */
    private fun start(username: String, password: String): LoginActivity {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "3f2a9c0d11e4b7a5")
        val controller = Robolectric.buildActivity(LoginActivity::class.java)
        val login = controller.get()
        val now = System.currentTimeMillis()
        val user = Base64Helper.encode(username)
        val pass = Base64Helper.encode(password)
        val server = standIns.panel.url()
        context.getSharedPreferences("mda_cfg_v3", 0).edit().putLong("x1", now)
            .putString("x2", login.computeTimestampHash(now))
            .putString("x3", login.computeIntegrityHash(user, pass, now, server))
            .putString("d1", user).putString("d2", pass).putString("d3", server).commit()
        return controller.setup().get()
    }

    @Test
    fun theSavedLoginSignsInToThePanelAndStopsAtTheLicenceCheck() {
        val activity = start("ann", "secret")
        // The panel accepted the account: the sign-in stores it as the device's panel login.
        assertTrue(waitFor { PairingCredentialStore.loadCredentials(activity) != null })
        assertEquals("ann", PairingCredentialStore.loadCredentials(activity)!!.username)
        assertTrue(waitFor { !activity.configReady })
        assertEquals("", activity.findViewById<TextView>(R.id.txt_error_message).text.toString())
        // The access (licence) service refuses this install (README), so the main screen does not open.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun aNewDeviceSignsInWithThePanelLoginOnItsDeviceRecordAndStopsAtTheLicenceCheck() {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "3f2a9c0d11e4b7a5")
        // No earlier sign-in saved a login: the device panel wrote one on the device's record
        val mac12 = AppUtils2.buildDeviceIdentity(context).mac12.lowercase()
        val server = standIns.panel.url()
        standIns.database.put("YOUR_FIREBASE_PROJECT-default-rtdb.firebaseio.com", "devices/$mac12",
            mapOf("admin" to "ann", "password" to "secret", "url" to server, "serverurl" to server))

        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

        // The panel accepted the record's login: the sign-in stores it, then stops at the licence check
        assertTrue(waitFor { PairingCredentialStore.loadCredentials(activity) != null })
        assertEquals("ann", PairingCredentialStore.loadCredentials(activity)!!.username)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theRegisteredDeviceRecordsTheAddressAndProviderOfTheIpCheck() {
        standIns.services.setOrganisation("127.0.0.1", "AS64500 Stand-in Net")
        val activity = start("ann", "secret")
        val mac12 = AppUtils2.buildDeviceIdentity(activity).mac12.lowercase()
        val record = { standIns.database.get("YOUR_FIREBASE_PROJECT-default-rtdb.firebaseio.com", "devices/$mac12") as Map<*, *>? }
        assertTrue(waitFor { record()?.get("ipAddress") != null })
        assertEquals("127.0.0.1", record()!!["ipAddress"])
        assertEquals("AS64500 Stand-in Net", record()!!["provider"])
    }

    @Test
    fun aWrongPasswordShowsTheInvalidCredentialsMessage() {
        val activity = start("ann", "wrong")
        val error = activity.findViewById<TextView>(R.id.txt_error_message)
        assertTrue(waitFor { error.text.isNotEmpty() })
        assertEquals(activity.getString(R.string.startup_invalid_credentials), error.text.toString())
        assertNull(PairingCredentialStore.loadCredentials(activity))
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun anExpiredAccountIsToldSoWithoutARetry() {
        standIns.panel.addAccount("bea", "secret", "Active", System.currentTimeMillis() / 1000 - 86400L, 1)
        val activity = start("bea", "secret")
        val error = activity.findViewById<TextView>(R.id.txt_error_message)
        assertTrue(waitFor { error.text.isNotEmpty() })
        assertEquals(activity.getString(R.string.subscription_expired), error.text.toString())
        // Retrying cannot help an expired account: the retry button is hidden.
        assertEquals(android.view.View.GONE, activity.findViewById<Button>(R.id.btn_refresh).visibility)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun theFullResetDropsTheSavedLoginAndTheDeviceRegistration() {
        val activity = start("ann", "wrong")
        val error = activity.findViewById<TextView>(R.id.txt_error_message)
        assertTrue(waitFor { error.text.isNotEmpty() })
        val saved = activity.getSharedPreferences("mda_cfg_v3", 0)
        val installation = activity.getSharedPreferences("device_installation", 0)
        assertTrue(saved.contains("d1"))
        assertTrue(installation.contains("install_sent"))

        activity.findViewById<Button>(R.id.btn_full_reset).performClick()

        assertTrue(waitFor { !saved.contains("d1") })
        assertFalse(installation.contains("install_sent"))
    }

    /**
     * Starts the login on a paired device, as a pairing leaves it: the pairing account [email] signed in and stored, the link
     * [link] gives for its uid, the panel login saved; [activePair] is written to its installation when given. Checks that
     * the panel accepted that login (the sign-in caches it, LoginSessionSaver), that it stops at the licence check and that
     * the link stays active.
     */
    private fun startPairedAndSignIn(email: String, activePair: Map<String, String>?, link: (String) -> String) {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "3f2a9c0d11e4b7a5")
        val pairing = DevicePairingManager.forContext(context)
        val signUp = pairing.getFirebaseAuth().createUserWithEmailAndPassword(email, "secret-1")
        assertTrue(waitFor { signUp.isComplete })
        val uid = signUp.result.user!!.uid
        if (activePair != null) {
            val written = pairing.getInstallationRef(uid).child("activePair").setValue(activePair)
            assertTrue(waitFor { written.isComplete })
        }
        pairing.prefs.edit().putString("pair_email", email).putString("pair_password", "secret-1")
            .putString("link", link(uid)).putString("link_state", "active").commit()
        PairingCredentialStore.saveCredentials(pairing.context, "ann", "secret", standIns.panel.url(), null)
        try {
            val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

            val cached = activity.getSharedPreferences("mda_cfg_v3", 0)
            assertTrue(waitFor { cached.contains("d1") })
            assertEquals("ann", Base64Helper.decode(cached.getString("d1", null)!!))
            assertNull(shadowOf(activity).nextStartedActivity)
            assertEquals("active", pairing.getLinkState())
        } finally {
            // The process keeps the manager: later tests see no pairing.
            pairing.prefs.edit().clear().commit()
            PairingCredentialStore.clearCredentials(pairing.context)
            pairing.getFirebaseAuth().signOut()
            DevicePairingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun aPairedDeviceSignsInToThePanelWithTheLoginItsPairingReceived() {
        // Linked to the issuer's session, which its installation's activePair still names.
        startPairedAndSignIn("paired@devices.invalid", mapOf("issuer" to "issuer", "session" to "session")) { "issuer/session" }
    }

    @Test
    fun theDeviceThatApprovedAPairingSignsInToThePanelWithItsOwnLoginOnItsNextStart() {
        // As PairingScanActivity.approve leaves it: the link names its own uid and the session; it has no activePair.
        startPairedAndSignIn("approved@devices.invalid", null) { uid -> "$uid/session" }
    }
}
