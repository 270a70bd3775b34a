package app.core

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A device with nothing stored pairs from the profile's entry: it shows its code under a pairing account of its own, the
 * issuing account approves it, it ends as the issuer's active session with this device as receiver, and the device signs in
 * with the login it received.
 */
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

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    // Both apps reach the database the program names, as the pairing device's own does.
    private fun app(context: Application, project: String, name: String): FirebaseApp {
        val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("AIza00000000000000000000000000000000000")
            .setProjectId(project).setDatabaseUrl(NativeUtils.getFirebaseDbUrl()).build()
        return FirebaseApp.initializeApp(context, options, name)
    }

    // The process keeps one pairing manager: this test and later ones start without it.
    private fun newPairingManager() = DevicePairingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

    @Test
    fun aFreshDevicePairsFromTheProfileAndSignsInWithTheLoginItReceives() {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "3f2a9c0d11e4b7a5")
        // The device accounts' domain, a setting of the native library (as the stand-ins' start gives it).
        System.setProperty("mooda.firebase_email_domain", "devices.invalid")
        FirebaseApp.clearInstancesForTest()
        val defaultApp = app(context, "demo-approval", FirebaseApp.DEFAULT_APP_NAME)
        val issuerApp = app(context, "demo-approval-issuer", "issuer")
        newPairingManager()
        val receiver = DevicePairingManager.forContext(context)
        try {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val profile = ProfileFragment().apply { arguments = Bundle() }
            activity.supportFragmentManager.beginTransaction().add(android.R.id.content, profile).commitNow()
            profile.requireView().findViewById<View>(ViewIds.profile_device_pairing).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = profile.childFragmentManager.findFragmentByTag("device_pairing") as DevicePairingDialog

            // The code shows, under the pairing account the device made for itself.
            idleUntil { dialog.session != null }
            val shown = dialog.session!!
            assertEquals(View.VISIBLE, dialog.qrImage.visibility)
            val receiverUid = shown.code.id
            assertEquals(receiverUid, receiver.getPairingUser()!!.uid)
            assertTrue(receiver.prefs.getString("pair_email", null)!!.matches(Regex("pair-v1-[a-f0-9]{32}@pair\\.devices\\.invalid")))

            // The issuing device (PairingScanActivity's approve) leaves its login under its own account and approves the shown session.
            val issuer = DevicePairingManager(context, issuerApp)
            val issuerUid = onWorker {
                DevicePairingManager.awaitTask(FirebaseAuth.getInstance(issuerApp).createUserWithEmailAndPassword("phone@devices.invalid", "secret-2")).user!!.uid
            }
            val login = JSONObject().put("username", "u").put("password", "p").put("serverUrl", "http://panel.invalid/").put("userAgent", "").toString()
            onWorker {
                PairingSessionWriter(issuer, issuerUid, ConfigDigest(issuerUid, shown.code.hash, shown.code.deviceId), login, 0L).run()
                DevicePairingManager.awaitTask(shown.ref.updateChildren(mapOf("status" to "approved", "issuer" to issuerUid)))
            }
            idleUntil { dialog.finished }
            assertEquals(activity.getString(com.renmerix.mooda.tv.R.string.pairing_done), dialog.statusText.text.toString())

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
            // The shown session is gone and the device is linked to the issuer.
            assertEquals(false, onWorker { DevicePairingManager.awaitTask(shown.ref.get()) }.exists())
            assertTrue(receiver.isLinked())
            assertEquals(issuerUid, receiver.linkInfo!!.code.id)
            // The paired sign-in (LoginActivity.startPairedLogin) takes the login it received.
            assertEquals("u", onWorker { receiver.awaitReady() }.username)
        } finally {
            receiver.prefs.edit().clear().commit()
            PairingCredentialStore.clearCredentials(context)
            receiver.getFirebaseAuth().signOut()
            newPairingManager()
            issuerApp.delete()
            defaultApp.delete()
            AppHelper.cachedIsTelevision = null
        }
    }
}
