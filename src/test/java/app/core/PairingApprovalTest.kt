package app.core

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.renmerix.mooda.tv.R
import com.renmerix.mooda.tv.activities.PairingScanActivity
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A TV shows its code in the pairing dialog from the profile and a phone signed in to its panel approves it by scanning
 * it (PairingScanActivity): the TV signs in with the phone's login, and the phone's own dialog lists the TV with its
 * remove, at the limit, with the restore scan. A device linked to another account approves nothing.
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

    private val context = RuntimeEnvironment.getApplication()

    // The process's one pairing manager (DevicePairingManager.forContext), which the dialog and the scanner take.
    private val instance = DevicePairingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }

    /** Opens the profile's device pairing entry on a fresh FragmentActivity and returns its dialog. */
    private fun openPairing(): DevicePairingDialog {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val profile = ProfileFragment().apply { arguments = Bundle() }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, profile).commitNow()
        profile.requireView().findViewById<View>(ViewIds.profile_device_pairing).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return profile.childFragmentManager.findFragmentByTag("device_pairing") as DevicePairingDialog
    }

    /** The phone's scanner, with the camera allowed, reads [qr] from its preview frames and approves or fails. */
    private fun scan(qr: Bitmap): PairingScanActivity {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA)
        val scanner = Robolectric.buildActivity(PairingScanActivity::class.java).setup().get()
        val camera = checkNotNull(scanner.camera)
        val n = qr.width
        camera.parameters = camera.parameters.apply { setPreviewSize(n, n) }
        val pixels = IntArray(n * n).also { qr.getPixels(it, 0, n, 0, 0, n, n) }
        // Frames (NV21: the luminance plane, dark modules black, before the chroma) with the phone turned a quarter more
        // each, as a hand holds it: the reader misses about one code in a hundred in one position; it takes the first read.
        for (turn in 0..3) {
            val frame = ByteArray(n * n * 3 / 2) { i ->
                val (x, y) = i % n to i / n
                val source = when (turn) { 0 -> y * n + x; 1 -> (n - 1 - x) * n + y; 2 -> (n - 1 - y) * n + n - 1 - x; else -> x * n + n - 1 - y }
                if (i < n * n && pixels[source] == Color.BLACK) 0 else -1
            }
            shadowOf(camera).invokePreviewCallback(frame)
        }
        idleUntil { scanner.isFinishing || scanner.scanButton!!.isEnabled }
        return scanner
    }

    /**
     * Runs [block] with the phone (the process's pairing manager, over the application) signed in to its panel, and the
     * TV: a manager over its own preferences (a context that is its own application) and its own app of the same project.
     */
    private fun withDevices(block: (phone: DevicePairingManager, tv: DevicePairingManager) -> Unit) {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "3f2a9c0d11e4b7a5")
        // The device accounts' domain, a setting of the native library (as the stand-ins' start gives it).
        System.setProperty("mooda.firebase_email_domain", "devices.invalid")
        FirebaseApp.clearInstancesForTest()
        val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("AIza00000000000000000000000000000000000")
            .setProjectId("demo-approval").setDatabaseUrl(NativeUtils.getFirebaseDbUrl()).build()
        val defaultApp = FirebaseApp.initializeApp(context, options)
        val tvContext = object : ContextWrapper(context) {
            override fun getApplicationContext(): Context = this
            override fun getSharedPreferences(name: String, mode: Int): SharedPreferences = super.getSharedPreferences("tv-$name", mode)
        }
        val tv = DevicePairingManager(tvContext, FirebaseApp.initializeApp(context, options, "tv"))
        instance.set(null, null)
        val phone = DevicePairingManager.forContext(context)
        PairingCredentialStore.saveCredentials(context, "ann", "secret", "http://panel.invalid/", null)
        try {
            block(phone, tv)
        } finally {
            // The process keeps the manager, the apps and the TV check: later tests see no pairing, no app and no cached answer.
            for (device in listOf(phone, tv)) {
                device.prefs.edit().clear().commit()
                PairingCredentialStore.clearCredentials(device.context)
                device.getFirebaseAuth().signOut()
            }
            instance.set(null, null)
            tv.firebaseApp!!.delete()
            defaultApp.delete()
            AppHelper.cachedIsTelevision = null
        }
    }

    @Test
    fun aPhoneScansTheTvsCodeAndItsDialogListsTheTv() = withDevices { phone, tv ->
        // The TV's dialog takes the process's manager as it opens: the TV's for that moment.
        instance.set(null, tv)
        val tvDialog = openPairing()
        instance.set(null, phone)
        idleUntil { tvDialog.session != null }

        // The phone scans the QR code the TV's dialog shows; the TV's dialog takes the approval and links.
        scan((tvDialog.qrImage.drawable as BitmapDrawable).bitmap)
        idleUntil { tvDialog.finished }
        assertEquals(context.getString(R.string.pairing_done), tvDialog.statusText.text.toString())
        // The TV's next start signs in with the phone's login.
        assertEquals("ann", onWorker { tv.awaitReady() }.username)
        // Its installation's registration (the restore approval's token fetch) keeps the link's activePair.
        onWorker { tv.fetchToken() }
        assertEquals("ann", onWorker { tv.awaitReady() }.username)

        // The phone counts as linked, and its dialog lists the TV with its remove, at the limit, with the restore scan.
        assertTrue(phone.isLinked())
        val dialog = openPairing()
        idleUntil { dialog.deviceList.childCount > 0 }
        assertEquals(2, dialog.deviceList.childCount)
        assertEquals(
            context.getString(R.string.pairing_device, android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, tv.getDeviceIdentity().mac12),
            (dialog.deviceList.getChildAt(0) as TextView).text.toString()
        )
        assertEquals(context.getString(R.string.pairing_remove), (dialog.deviceList.getChildAt(1) as Button).text.toString())
        assertEquals(context.getString(R.string.pairing_limit_reached), dialog.statusText.text.toString())
        assertEquals(View.VISIBLE, dialog.scanButton.visibility)
    }

    @Test
    fun aDeviceLinkedToAnotherAccountDoesNotApprove() = withDevices { phone, tv ->
        // The phone holds a link to another account, as a received pairing leaves it.
        onWorker { phone.ensureUid() }
        phone.prefs.edit().putString("link", "other/s0").putString("link_state", "active").commit()
        val shown = onWorker { MutexGuardedCall(tv)() }

        val scanner = scan(shown.qrBitmap)

        assertEquals(context.getString(R.string.pairing_connection), scanner.statusText.text.toString())
        assertEquals("pending", onWorker { DevicePairingManager.awaitTask(shown.ref.get()) }.child("status").value)
        assertEquals("other", phone.linkInfo!!.code.id)
        assertFalse(scanner.isFinishing)
    }
}
