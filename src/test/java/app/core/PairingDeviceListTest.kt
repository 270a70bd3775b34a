package app.core

import android.app.Application
import android.os.Bundle
import android.os.Looper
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

/** The pairing dialog of a linked device whose session is gone lists the account's active devices; remove drops one. */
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

    @Test
    fun aLinkedDeviceWithoutItsSessionListsTheActiveDevicesAndRemovesOne() {
        val context = RuntimeEnvironment.getApplication()
        FirebaseApp.clearInstancesForTest()
        val defaultApp = FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("AIza00000000000000000000000000000000000").setProjectId("demo-list").build()
        )
        // The manager the dialog takes: the pairing account is signed in and stored, its installation is not registered.
        val manager = DevicePairingManager.forContext(context)
        try {
            listAndRemove(manager)
        } finally {
            // The process keeps the manager, the apps and the TV check: later tests see no pairing, no default app and no cached answer.
            manager.prefs.edit().clear().commit()
            manager.getFirebaseAuth().signOut()
            defaultApp.delete()
            AppHelper.cachedIsTelevision = null
        }
    }

    private fun listAndRemove(manager: DevicePairingManager) {
        val uid = onWorker {
            DevicePairingManager.awaitTask(manager.getFirebaseAuth().createUserWithEmailAndPassword("list@devices.invalid", "secret-3")).user!!.uid
        }
        manager.prefs.edit().putString("pair_email", "list@devices.invalid").putString("pair_password", "secret-3")
            .putString("link_state", "active").apply()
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

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val profile = ProfileFragment().apply { arguments = Bundle() }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, profile).commitNow()
        profile.requireView().findViewById<android.view.View>(ViewIds.profile_device_pairing).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = profile.childFragmentManager.findFragmentByTag("device_pairing") as DevicePairingDialog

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
}
