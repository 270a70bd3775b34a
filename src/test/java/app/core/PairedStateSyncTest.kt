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
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandIns
import java.nio.file.Paths

/** A paired device's favourite goes to its pair's shared state on the pairing service, and the pair's favourites come back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PairedStateSyncTest {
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

    // The process keeps one pairing manager and paired client: this test and later ones start without them.
    private fun newPairingStart() {
        for (type in listOf(DevicePairingManager::class.java, PairingManager::class.java)) {
            type.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
        FavoritesManager.INSTANCE = null
        // An earlier test's pending push would carry this test's change with its own context.
        PreferenceSync.pushScheduled.set(false)
    }

    private fun app(context: Application, project: String, name: String): FirebaseApp = FirebaseApp.initializeApp(
        context,
        FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("AIza00000000000000000000000000000000000")
            .setProjectId(project).setDatabaseUrl("https://YOUR_FIREBASE_PROJECT-default-rtdb.firebaseio.com").build(),
        name
    )

    @Test
    fun aPairedDevicesFavouriteSyncsWithItsPair() {
        val standIns = StandIns.start(Paths.get("stubs/standin")).apply { serveFixedHosts(Paths.get("stubs/standin/hosts")) }
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "7b3e9d0c22f1a4b6")
        newPairingStart()
        // A test that ran before in this JVM may have left its apps, the default one among them.
        FirebaseApp.clearInstancesForTest()
        val defaultApp = app(context, "demo-shared", FirebaseApp.DEFAULT_APP_NAME)
        val issuerApp = app(context, "demo-shared-issuer", "shared-issuer")
        val receiver = DevicePairingManager.forContext(context)
        try {
            val receiverAuth = receiver.getFirebaseAuth()
            onWorker { DevicePairingManager.awaitTask(receiverAuth.createUserWithEmailAndPassword("tv3@devices.invalid", "secret-1")) }
            val issuerUid = onWorker {
                DevicePairingManager.awaitTask(FirebaseAuth.getInstance(issuerApp).createUserWithEmailAndPassword("phone3@devices.invalid", "secret-2")).user!!.uid
            }
            receiver.prefs.edit().putString("pair_email", "tv3@devices.invalid").putString("pair_password", "secret-1").apply()
            val issuer = DevicePairingManager(context, issuerApp)

            // Paired as the approval job leaves it; the pair already shares a favourite film.
            val shown = onWorker { MutexGuardedCall(receiver)() }
            val login = JSONObject().put("username", "u").put("password", "p").put("serverUrl", "http://panel.invalid/").put("userAgent", "").toString()
            onWorker {
                PairingSessionWriter(issuer, issuerUid, ConfigDigest(issuerUid, shown.code.hash, shown.code.deviceId), login, 0L).run()
                DevicePairingManager.awaitTask(shown.ref.updateChildren(mapOf("status" to "approved", "issuer" to issuerUid)))
                kotlinx.coroutines.coroutineScope { MutexGuardedRunner(receiver, shown).invoke(this) }
            }
            standIns.pairing.putShared(issuerUid, "movieFavorites", listOf(mapOf("num" to 1L, "name" to "Phone Film", "stream_id" to 7L)))

            // The viewer marks a film as favourite; the preference sync runs the paired-state sync.
            val films = FavoritesManager.MEMBER_FACTORIES.getManagerInstance(context)
            films.addFavorite(Film(2, "TV Film", "movie", 42, "", "7.0", 3.5, "1700001000", "10", "mp4", "", ""))

            // Earlier tests' syncs keep retrying in this JVM with their own lists, which this pair then takes in too.
            val shared = { (standIns.pairing.shared(issuerUid)["movieFavorites"] as List<*>).map { ((it as Map<*, *>)["stream_id"] as Number).toInt() } }
            val end = System.currentTimeMillis() + 20_000
            while (!films.validFavorites.map { it.streamId }.containsAll(listOf(7, 42)) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertTrue(shared().containsAll(listOf(7, 42)))
            assertTrue(films.validFavorites.map { it.streamId }.containsAll(listOf(7, 42)))
        } finally {
            receiver.prefs.edit().clear().commit()
            receiver.getFirebaseAuth().signOut()
            newPairingStart()
            issuerApp.delete()
            defaultApp.delete()
            standIns.close()
            System.clearProperty("firebase.database.server")
        }
    }
}
