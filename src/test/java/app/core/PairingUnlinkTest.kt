package app.core

import android.app.Application
import android.os.Looper
import android.provider.Settings
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Unlinking a paired device removes its installation, link and sessions, clears its keys and signs its pairing account out. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PairingUnlinkTest {
    private fun <T> onWorker(block: suspend () -> T): T {
        @Suppress("OPT_IN_USAGE")
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        // The database stand-in answers listeners on the main looper.
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { result.await() }
    }

    private fun app(context: Application, name: String): FirebaseApp {
        val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("AIza00000000000000000000000000000000000")
            .setProjectId("demo-unlink").setDatabaseUrl("https://demo-unlink.firebaseio.com").build()
        return FirebaseApp.initializeApp(context, options, name)
    }

    @Test
    fun unlinkRemovesTheLinkAndSignsOut() {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5c1d2e3f40a1b2c3")
        val receiverApp = app(context, "unlink-receiver")
        val issuerApp = app(context, "unlink-issuer")
        val receiverUid = onWorker {
            DevicePairingManager.awaitTask(FirebaseAuth.getInstance(receiverApp).createUserWithEmailAndPassword("tv2@devices.invalid", "secret-1")).user!!.uid
        }
        val issuerUid = onWorker {
            DevicePairingManager.awaitTask(FirebaseAuth.getInstance(issuerApp).createUserWithEmailAndPassword("phone2@devices.invalid", "secret-2")).user!!.uid
        }
        val receiver = DevicePairingManager(context, receiverApp)
        receiver.prefs.edit().putString("pair_email", "tv2@devices.invalid").putString("pair_password", "secret-1").apply()
        val issuer = DevicePairingManager(context, issuerApp)

        // Paired as the approval job leaves it.
        val shown = onWorker { MutexGuardedCall(receiver)() }
        val login = JSONObject().put("username", "u").put("password", "p").put("serverUrl", "http://panel.invalid/").put("userAgent", "").toString()
        onWorker {
            PairingSessionWriter(issuer, issuerUid, ConfigDigest(issuerUid, shown.code.hash, shown.code.deviceId), login, 0L).run()
            DevicePairingManager.awaitTask(shown.ref.updateChildren(mapOf("status" to "approved", "issuer" to issuerUid)))
            kotlinx.coroutines.coroutineScope { MutexGuardedRunner(receiver, shown).invoke(this) }
        }
        assertEquals("active", receiver.getLinkState())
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
}
