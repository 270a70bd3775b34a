package app.core

import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import app.core.PairingDevices.onWorker
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.auth.FirebaseAuth
import com.renmerix.mooda.tv.activities.MoviePlayerActivity
import kotlinx.coroutines.cancel
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.StandIns
import java.net.InetAddress
import java.net.ServerSocket
import java.nio.file.Paths
import java.time.Duration

/**
 * A paired device's favourite goes to its pair's shared state on the pairing service, and the pair's favourites come back;
 * a paired device that starts a film while its pair plays takes the playback over, and stops when its pair takes it back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PairedStateSyncTest {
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
            val issuerUid = onWorker {
                DevicePairingManager.awaitTask(FirebaseAuth.getInstance(issuerApp).createUserWithEmailAndPassword("phone3@devices.invalid", "secret-2")).user!!.uid
            }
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

    @Test
    fun aPairedDeviceStartingAFilmWhileItsPairPlaysTakesThePlaybackOverAndGivesItBack() {
        val standIns = StandIns.start(Paths.get("stubs/standin")).apply { serveFixedHosts(Paths.get("stubs/standin/hosts")) }
        standIns.panel.addAccount("ann", "secret", "Active", null, 1)
        val context = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "5d2c8e1f09a7b3c4")
        newPairingStart()
        // The playback controller is one per process: an earlier test's would hold its own context, and its checks and
        // presence loop, resumed on this test's main looper, would report and take stop commands as this test's account.
        val controllerCache = InstanceCache::class.java.getDeclaredField("value").apply { isAccessible = true }
        (controllerCache.get(PairedPlaybackController.cache) as PairedPlaybackController?)?.scope?.cancel()
        controllerCache.set(PairedPlaybackController.cache, null)
        FirebaseApp.clearInstancesForTest()
        val defaultApp = app(context, "demo-playback", FirebaseApp.DEFAULT_APP_NAME)
        val issuerApp = app(context, "demo-playback-issuer", "playback-issuer")
        val receiver = DevicePairingManager.forContext(context)
        try {
            val issuerAuth = FirebaseAuth.getInstance(issuerApp)
            val issuerUid = onWorker { DevicePairingManager.awaitTask(issuerAuth.createUserWithEmailAndPassword("phone4@devices.invalid", "secret-2")).user!!.uid }
            val shown = onWorker { MutexGuardedCall(receiver)() }
            val login = JSONObject().put("username", "ann").put("password", "secret").put("serverUrl", standIns.panel.url()).put("userAgent", "").toString()
            onWorker {
                PairingSessionWriter(DevicePairingManager(context, issuerApp), issuerUid, ConfigDigest(issuerUid, shown.code.hash, shown.code.deviceId), login, 0L).run()
                DevicePairingManager.awaitTask(shown.ref.updateChildren(mapOf("status" to "approved", "issuer" to issuerUid)))
                kotlinx.coroutines.coroutineScope { MutexGuardedRunner(receiver, shown).invoke(this) }
            }

            // The pair's other device plays, and tells the pairing service so as it does.
            val issuerToken = onWorker { DevicePairingManager.awaitTask(issuerAuth.currentUser!!.getIdToken(false)).token!! }
            val http = OkHttpClient()
            val other = { path: String, body: JSONObject ->
                val request = Request.Builder().url(standIns.pairing.url() + "v1/paired/playback/" + path).header("Authorization", "Bearer $issuerToken")
                    .post(body.toString().toRequestBody("application/json".toMediaType())).build()
                http.newCall(request).execute().use { JSONObject(it.body!!.string()) }
            }
            other("presence", JSONObject().put("playing", true))

            // This device opens a film: it is asked whether the playback moves here, and says yes.
            // The film's server takes the request and answers nothing during the test: a refused or ended film closes the
            // player by itself after a few seconds, and under load before the take-back, whose message then has no screen.
            val filmServer = ServerSocket(0, 50, InetAddress.getLoopbackAddress())
            val player = Robolectric.buildActivity(
                MoviePlayerActivity::class.java,
                Intent(context, MoviePlayerActivity::class.java).putExtra("movie_url", "http://127.0.0.1:${filmServer.localPort}/movie/ann/secret/301.mp4")
                    .putExtra("movie_name", "Third Film").putExtra("stream_id", 301),
            ).setup().get()
            val looper = shadowOf(Looper.getMainLooper())
            val until = { done: () -> Boolean ->
                val end = System.currentTimeMillis() + 20_000
                while (!done() && System.currentTimeMillis() < end) {
                    looper.idleFor(Duration.ofMillis(100))
                    Thread.sleep(10)
                }
            }
            val takeover = { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
            until { takeover() != null }
            assertEquals("Paired playback takeover\n$issuerUid", shadowOf(takeover()!!).message.toString())
            takeover()!!.getButton(AlertDialog.BUTTON_POSITIVE).performClick()

            // The other device hears the stop command with its next presence report and stops; the film then starts here.
            var command: JSONObject? = null
            until { other("presence", JSONObject().put("playing", true)).optJSONObject("stopCommand").also { command = it } != null }
            assertEquals(issuerUid, command!!.getString("target"))
            other("ack", JSONObject().put("command", command!!.getLong("command")))
            until { player.exoPlayer != null }
            assertNotNull(player.exoPlayer)
            assertTrue(other("status", JSONObject().put("command", command!!.getLong("command"))).getBoolean("stopped"))

            // The other device takes it back: this one stops with its next presence report and says so.
            val back = other("stop", JSONObject().put("target", receiver.getPairingUser()!!.uid)).getLong("command")
            until { ShadowToast.getTextOfLatestToast() != null }
            assertEquals("Paired playback stopped", ShadowToast.getTextOfLatestToast())
            assertTrue(other("status", JSONObject().put("command", back)).getBoolean("stopped"))
            filmServer.close()
        } finally {
            PairedPlaybackController.cache.get(context).scope.cancel()
            controllerCache.set(PairedPlaybackController.cache, null)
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
