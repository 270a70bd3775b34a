package app.core

import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import app.core.PairingDevices.idleUntil
import app.core.PairingDevices.onWorker
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.renmerix.mooda.tv.MoodaApplication
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.LoginActivity
import com.renmerix.mooda.tv.activities.MainActivity
import com.renmerix.mooda.tv.utils.NativeUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import standin.StandIns
import java.nio.file.Paths

/**
 * Unlinking a paired device removes its installation, link and sessions, clears its keys and signs its pairing account out;
 * the pairing dialog's full reset does so too, and the device can pair again. A phone that approved a TV undoes its side
 * with the login screen's full reset, and the TV's next start finds itself unlinked.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PairingUnlinkTest {
    private fun app(context: Application, name: String): FirebaseApp {
        val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("AIza00000000000000000000000000000000000")
            .setProjectId("demo-unlink").setDatabaseUrl(NativeUtils.getFirebaseDbUrl()).build()
        return FirebaseApp.initializeApp(context, options, name)
    }

    /** Pairs [receiver] with a new account of [issuerApp] as the approval job leaves it; returns the session it showed. */
    private fun pair(context: Application, receiver: DevicePairingManager, issuerApp: FirebaseApp): Invitation {
        val issuerUid = onWorker {
            DevicePairingManager.awaitTask(FirebaseAuth.getInstance(issuerApp).createUserWithEmailAndPassword("phone-${System.nanoTime()}@devices.invalid", "secret-2")).user!!.uid
        }
        val issuer = DevicePairingManager(context, issuerApp)
        // The device's code shows under the pairing account it makes for itself.
        val shown = onWorker { MutexGuardedCall(receiver)() }
        val login = JSONObject().put("username", "u").put("password", "p").put("serverUrl", "http://panel.invalid/").put("userAgent", "").toString()
        onWorker {
            PairingSessionWriter(issuer, issuerUid, ConfigDigest(issuerUid, shown.code.hash, shown.code.deviceId), login, 0L).run()
            DevicePairingManager.awaitTask(shown.ref.updateChildren(mapOf("status" to "approved", "issuer" to issuerUid)))
            kotlinx.coroutines.coroutineScope { MutexGuardedRunner(receiver, shown).invoke(this) }
        }
        assertEquals("active", receiver.getLinkState())
        return shown
    }

    @Test
    fun unlinkRemovesTheLinkAndSignsOut() {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5c1d2e3f40a1b2c3")
        // The device accounts' domain, a setting of the native library (as the stand-ins' start gives it).
        System.setProperty("mooda.firebase_email_domain", "devices.invalid")
        val receiverApp = app(context, "unlink-receiver")
        val receiver = DevicePairingManager(context, receiverApp)
        val shown = pair(context, receiver, app(context, "unlink-issuer"))
        val receiverUid = shown.code.id
        val issuerUid = receiver.linkInfo!!.code.id
        val ids = receiver.getDeviceIdentity()

        // The dialog's unlink runs the pairing lock's sync.
        val state = onWorker { PairingLock(context, receiverApp, receiver).sync(null) }

        assertEquals(EnrollmentState.COMPLETED, state)
        val root = receiver.getDatabase().getReference("devicePairingV1")
        assertFalse(onWorker { DevicePairingManager.awaitTask(root.child("installations/$receiverUid").get()) }.exists())
        assertFalse(onWorker { DevicePairingManager.awaitTask(root.child("linksByMac/${ids.mac12}").get()) }.exists())
        assertFalse(onWorker { DevicePairingManager.awaitTask(root.child("sessions/$issuerUid/${shown.code.hash}").get()) }.exists())
        assertNull(PairingCredentialStore.loadCredentials(context))
        assertFalse(receiver.hasPairingState())
        assertNull(FirebaseAuth.getInstance(receiverApp).currentUser)
    }

    @Test
    @Config(application = MoodaApplication::class, qualifiers = "w1280dp-h720dp-land-television-mdpi")
    fun theDialogsFullResetUndoesThePairingSoTheDeviceCanPairAgain() {
        val standIns = StandIns.start(Paths.get("stubs/standin")).apply { panel.addAccount("ann", "secret", "Active", null, 1) }
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "6e2f1a3b5c7d9e04")
        val instance = DevicePairingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
        instance.set(null, null)
        val receiver = DevicePairingManager.forContext(context)
        val issuerApp = app(context, "reset-issuer")
        try {
            val intent = Intent().putExtra("server", standIns.panel.url()).putExtra("username", "ann").putExtra("password", "secret")
            val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
            val shown = pair(context, receiver, issuerApp)
            val issuerUid = receiver.linkInfo!!.code.id
            val ids = receiver.getDeviceIdentity()

            // The profile's device pairing entry, the dialog's full reset, confirmed.
            activity.openProfile()
            shadowOf(Looper.getMainLooper()).idle()
            val profile = activity.supportFragmentManager.findFragmentByTag("profile") as ProfileFragment
            profile.requireView().findViewById<View>(ViewIds.profile_device_pairing).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = profile.childFragmentManager.findFragmentByTag("device_pairing") as DevicePairingDialog
            dialog.resetButton.performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idleUntil { activity.isFinishing }

            // The pairing is gone here and in the database, its account signed out; the login screen starts again.
            assertFalse(receiver.hasPairingState())
            assertNull(receiver.getPairingUser())
            val root = receiver.getDatabase().getReference("devicePairingV1")
            assertFalse(onWorker { DevicePairingManager.awaitTask(root.child("linksByMac/${ids.mac12}").get()) }.exists())
            assertFalse(onWorker { DevicePairingManager.awaitTask(root.child("sessions/$issuerUid/${shown.code.hash}").get()) }.exists())
            assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.any { it.component?.className == LoginActivity::class.java.name })
            // The device pairs again, under a new pairing account.
            assertNotEquals(shown.code.id, pair(context, receiver, issuerApp).code.id)
        } finally {
            receiver.prefs.edit().clear().commit()
            PairingCredentialStore.clearCredentials(context)
            receiver.getFirebaseAuth().signOut()
            instance.set(null, null)
            issuerApp.delete()
            standIns.close()
        }
    }

    @Test
    @Config(application = MoodaApplication::class)
    fun aPhonesFullResetUnlinksTheTvItApproved() {
        val standIns = StandIns.start(Paths.get("stubs/standin")).apply { panel.addAccount("ann", "secret", "Active", null, 1) }
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "7b3e5d1f29c4a608")
        AppHelper.cachedIsTelevision = null
        val instance = DevicePairingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
        instance.set(null, null)
        val phone = DevicePairingManager.forContext(context)
        // The TV keeps its pairing keys and login in its own storage.
        val tvApp = app(context, "phone-reset-tv")
        val receiver = DevicePairingManager(PairingDevices.tvContext(context), tvApp)
        try {
            // The TV shows its code; the phone approves it as PairingScanActivity.approve does, and the TV takes the login.
            val shown = onWorker { MutexGuardedCall(receiver)() }
            val phoneUid = onWorker { phone.ensureUid() }
            val login = JSONObject().put("username", "ann").put("password", "secret").put("serverUrl", standIns.panel.url()).put("userAgent", "").toString()
            onWorker {
                PairingSessionWriter(phone, phoneUid, ConfigDigest(phoneUid, shown.code.hash, shown.code.deviceId), login, 0L).run()
                DevicePairingManager.awaitTask(shown.ref.updateChildren(mapOf("status" to "approved", "issuer" to phoneUid)))
            }
            phone.prefs.edit().putString("link", "$phoneUid/${shown.code.hash}").putString("link_state", "active").commit()
            onWorker { kotlinx.coroutines.coroutineScope { MutexGuardedRunner(receiver, shown).invoke(this) } }
            val root = phone.getDatabase().getReference("devicePairingV1")
            val activePair = root.child("installations/${shown.code.id}/activePair")
            assertEquals(phoneUid, onWorker { DevicePairingManager.awaitTask(activePair.get()) }.child("issuer").value)

            // The panel now refuses the phone's own login: its start stops at the error screen, whose full reset is the one a
            // phone reaches (the pairing dialog's is shown on a TV only).
            PairingCredentialStore.saveCredentials(context, "ann", "changed", standIns.panel.url(), null)
            val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            val reset = activity.findViewById<Button>(R.id.btn_full_reset)
            idleUntil { reset.visibility == View.VISIBLE }
            assertEquals(View.VISIBLE, reset.visibility)
            reset.performClick()
            idleUntil { !phone.hasPairingState() }

            // The phone's keys, its session and the TV's activePair are gone; the TV's next start finds itself unlinked.
            assertFalse(phone.hasPairingState())
            assertFalse(onWorker { DevicePairingManager.awaitTask(root.child("sessions/$phoneUid/${shown.code.hash}").get()) }.exists())
            assertFalse(onWorker { DevicePairingManager.awaitTask(activePair.get()) }.exists())
            val error = onWorker { runCatching { receiver.awaitReady() }.exceptionOrNull() }
            assertEquals(AuthError.REVOKED, (error as PairingException).device)
        } finally {
            phone.prefs.edit().clear().commit()
            PairingCredentialStore.clearCredentials(context)
            phone.getFirebaseAuth().signOut()
            instance.set(null, null)
            tvApp.delete()
            standIns.close()
            AppHelper.cachedIsTelevision = null
        }
    }
}
