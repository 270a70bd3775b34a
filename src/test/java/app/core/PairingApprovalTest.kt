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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A shown pairing code approved by the issuing account ends as the issuer's active session with this device as receiver. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PairingApprovalTest {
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
            .setProjectId("demo-approval").setDatabaseUrl("https://demo-approval.firebaseio.com").build()
        return FirebaseApp.initializeApp(context, options, name)
    }

    @Test
    fun approvedCodeBecomesTheIssuersActiveSession() {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "3f2a9c0d11e4b7a5")
        val receiverApp = app(context, "receiver")
        val issuerApp = app(context, "issuer")
        val receiverUid = onWorker {
            DevicePairingManager.awaitTask(FirebaseAuth.getInstance(receiverApp).createUserWithEmailAndPassword("tv@devices.invalid", "secret-1")).user!!.uid
        }
        val issuerUid = onWorker {
            DevicePairingManager.awaitTask(FirebaseAuth.getInstance(issuerApp).createUserWithEmailAndPassword("phone@devices.invalid", "secret-2")).user!!.uid
        }
        val receiver = DevicePairingManager(context, receiverApp)
        receiver.prefs.edit().putString("pair_email", "tv@devices.invalid").putString("pair_password", "secret-1").apply()
        val issuer = DevicePairingManager(context, issuerApp)

        // This device shows its code; the issuing device leaves its login and approves the shown session.
        val shown = onWorker { MutexGuardedCall(receiver)() }
        val login = JSONObject().put("username", "u").put("password", "p").put("serverUrl", "http://panel.invalid/").put("userAgent", "").toString()
        onWorker {
            PairingSessionWriter(issuer, issuerUid, ConfigDigest(issuerUid, shown.code.hash, shown.code.deviceId), login, 0L).run()
            DevicePairingManager.awaitTask(shown.ref.updateChildren(mapOf("status" to "approved", "issuer" to issuerUid)))
            kotlinx.coroutines.coroutineScope { MutexGuardedRunner(receiver, shown).invoke(this) }
        }

        val ids = receiver.getDeviceIdentity()
        // The issuer's device list shows this device as its active receiver.
        val active = onWorker { ActiveSessionFetcher(issuer, issuerUid)() }.children.toList()
        assertEquals(listOf(shown.code.hash), active.map { it.key })
        assertEquals(receiverUid, active[0].child("receiver/uid").value)
        assertEquals(ids.mac12, active[0].child("receiver/mac12").value)
        // The link by this device's MAC and its installation's activePair point back to the session.
        val link = onWorker { PairingLinkFetcher(receiver, ids).fetch() }
        assertEquals(mapOf("issuer" to issuerUid, "session" to shown.code.hash, "uid" to receiverUid), link.value)
        assertEquals(issuerUid, onWorker { ActivePairLoader(receiver, receiverUid).load() }!!.child("issuer").value)
        // The shown session is gone, the login is this device's and the link is active.
        assertEquals(false, onWorker { DevicePairingManager.awaitTask(shown.ref.get()) }.exists())
        assertEquals("u", PairingCredentialStore.loadCredentials(context)!!.username)
        assertEquals("active", receiver.getLinkState())
        assertEquals(issuerUid, receiver.linkInfo!!.code.id)
    }
}
