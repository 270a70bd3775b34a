package app.core

import android.Manifest
import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.renmerix.mooda.tv.activities.PairingScanActivity
import com.renmerix.mooda.tv.utils.NativeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A phone and a TV in one test process, as the pairing tests pair them, and the steps they share. */
object PairingDevices {
    fun <T> onWorker(block: suspend () -> T): T {
        @Suppress("OPT_IN_USAGE")
        val result = GlobalScope.async(Dispatchers.IO) { block() }
        // The database stand-in answers listeners on the main looper.
        while (!result.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return runBlocking { result.await() }
    }

    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    // The process's one pairing manager (DevicePairingManager.forContext), which the dialog and the scanner take.
    val instance = DevicePairingManager::class.java.getDeclaredField("instance").apply { isAccessible = true }

    /** The TV's context: its own application, its pairing keys and login in preferences of its own. */
    fun tvContext(context: Context): Context = object : ContextWrapper(context) {
        override fun getApplicationContext(): Context = this
        override fun getSharedPreferences(name: String?, mode: Int): SharedPreferences = super.getSharedPreferences("tv-$name", mode)
    }

    /** Opens the profile's device pairing entry on a fresh FragmentActivity and returns its dialog. */
    fun openPairing(): DevicePairingDialog {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val profile = ProfileFragment().apply { arguments = Bundle() }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, profile).commitNow()
        profile.requireView().findViewById<View>(ViewIds.profile_device_pairing).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return profile.childFragmentManager.findFragmentByTag("device_pairing") as DevicePairingDialog
    }

    /** The phone's scanner, with the camera allowed, reads [qr] from its preview frames and approves or fails. */
    fun scan(qr: Bitmap): PairingScanActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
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
     * Runs [block] on the device [androidId] with the phone (the process's pairing manager, over the application) signed in
     * to its panel, and the TV: a manager over [tvContext] and its own app of the same [project].
     */
    fun withDevices(androidId: String, project: String, block: (phone: DevicePairingManager, tv: DevicePairingManager) -> Unit) {
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, androidId)
        // The device accounts' domain, a setting of the native library (as the stand-ins' start gives it).
        System.setProperty("mooda.firebase_email_domain", "devices.invalid")
        FirebaseApp.clearInstancesForTest()
        val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("AIza00000000000000000000000000000000000")
            .setProjectId(project).setDatabaseUrl(NativeUtils.getFirebaseDbUrl()).build()
        val defaultApp = FirebaseApp.initializeApp(context, options)
        val tv = DevicePairingManager(tvContext(context), FirebaseApp.initializeApp(context, options, "tv"))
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
}
