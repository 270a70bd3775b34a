package app.core

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The pairing dialog of a linked device whose session is gone lists the account's active devices, and remove drops one;
 * a device whose pairing account has no link is asked for a code.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PairingDeviceListTest {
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

    /** Opens the profile's device pairing entry on a fresh FragmentActivity and returns its dialog. */
    private fun openPairing(): DevicePairingDialog {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val profile = ProfileFragment().apply { arguments = Bundle() }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, profile).commitNow()
        profile.requireView().findViewById<android.view.View>(ViewIds.profile_device_pairing).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return profile.childFragmentManager.findFragmentByTag("device_pairing") as DevicePairingDialog
    }

    /** Runs [block] with the manager the dialog takes, on a device with nothing stored, and clears what it left. */
    private fun onDevice(block: (DevicePairingManager) -> Unit) {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "4a7c1e9d03b5f268")
        // The device accounts' domain, a setting of the native library (as the stand-ins' start gives it).
        System.setProperty("mooda.firebase_email_domain", "devices.invalid")
        FirebaseApp.clearInstancesForTest()
        val defaultApp = FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("AIza00000000000000000000000000000000000").setProjectId("demo-list").build()
        )
        val instance = DevicePairingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
        instance.set(null, null)
        val manager = DevicePairingManager.forContext(context)
        try {
            block(manager)
        } finally {
            // The process keeps the manager, the apps and the TV check: later tests see no pairing, no default app and no cached answer.
            manager.prefs.edit().clear().commit()
            manager.getFirebaseAuth().signOut()
            instance.set(null, null)
            defaultApp.delete()
            AppHelper.cachedIsTelevision = null
        }
    }

    @Test
    fun aLinkedDeviceWithoutItsSessionListsTheActiveDevicesAndRemovesOne() = onDevice { manager ->
        // The pairing account is the program's own; the link is stored as the approval leaves it, the installation is not registered.
        val uid = onWorker { manager.ensureUid() }
        manager.prefs.edit().putString("link", "issuer/s0").putString("link_state", "active").apply()
        val sessions = manager.getDatabase().getReference("devicePairingV1/sessions/$uid")
        onWorker {
            DevicePairingManager.awaitTask(
                sessions.updateChildren(
                    mapOf(
                        "s1/status" to "active", "s1/receiver" to mapOf("uid" to "r1", "name" to "Living room", "mac12" to "a1b2c3d4e5f6"),
                        "s2/status" to "pending",
                    )
                )
            )
        }

        val dialog = openPairing()
        val activity = dialog.requireActivity()

        // Only the active session is listed, with its remove button; the account is at its limit.
        idleUntil { dialog.deviceList.childCount > 0 }
        assertEquals(2, dialog.deviceList.childCount)
        assertEquals(activity.getString(R.string.pairing_device, "Living room", "a1b2c3d4e5f6"), (dialog.deviceList.getChildAt(0) as TextView).text.toString())
        assertEquals(activity.getString(R.string.pairing_limit_reached), dialog.statusText.text.toString())

        (dialog.deviceList.getChildAt(1) as Button).performClick()
        idleUntil { !onWorker { DevicePairingManager.awaitTask(sessions.child("s1").get()) }.exists() }
        assertFalse(onWorker { DevicePairingManager.awaitTask(sessions.child("s1").get()) }.exists())
        assertEquals(true, onWorker { DevicePairingManager.awaitTask(sessions.child("s2").get()) }.exists())
    }

    @Test
    fun aDeviceWithItsPairingAccountButNoLinkIsAskedForACode() = onDevice { manager ->
        // The account a code shown before made, signed in and stored, with no link.
        val uid = onWorker { manager.ensureUid() }

        val dialog = openPairing()

        // The dialog shows a new code under that account instead of calling the device paired.
        idleUntil { dialog.session != null }
        assertFalse(manager.isLinked())
        assertEquals(uid, dialog.session!!.code.id)
        assertEquals(android.view.View.VISIBLE, dialog.qrImage.visibility)
        assertEquals(dialog.getString(R.string.pairing_qr_hint), dialog.statusText.text.toString())
    }
}
