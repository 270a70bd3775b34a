package app.core

import android.app.Application
import app.core.PairingDevices.onWorker
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The sweep before a new pairing code: stale sessions and configs without a session go, once per five minutes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PairingSweepTest {
    @Test
    fun staleSessionsAndOrphanConfigsGoOncePerFiveMinutes() {
        val context = RuntimeEnvironment.getApplication()
        val options = FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("AIza00000000000000000000000000000000000")
            .setProjectId("demo-sweep").setDatabaseUrl("https://demo-sweep.firebaseio.com").build()
        val manager = DevicePairingManager(context, FirebaseApp.initializeApp(context, options, "sweep"))
        val root = manager.getDatabase().getReference("devicePairingV1")
        val now = System.currentTimeMillis()
        onWorker {
            DevicePairingManager.awaitTask(
                root.updateChildren(
                    mapOf(
                        "sessions/u1/live" to mapOf("status" to "pending", "expiresAt" to now + 60_000),
                        "sessions/u1/old" to mapOf("status" to "pending", "expiresAt" to now - 1),
                        "sessions/u1/gone" to mapOf("status" to "revoked"),
                        "sessions/u1/used" to mapOf("status" to "active"),
                        "sourceConfigs/u1/live" to "a", "sourceConfigs/u1/old" to "b", "sourceConfigs/u1/orphan" to "c",
                    )
                )
            )
            manager.runWithTimeout("u1")
        }
        fun keys(path: String) = onWorker {
            DevicePairingManager.awaitTask(root.child(path).get()).children.mapNotNull { it.key }.toSet()
        }
        assertEquals(setOf("live", "used"), keys("sessions/u1"))
        assertEquals(setOf("live"), keys("sourceConfigs/u1"))

        // Within five minutes of a full pass the sweep leaves everything alone.
        onWorker {
            DevicePairingManager.awaitTask(root.child("sessions/u1/late").setValue(mapOf("status" to "revoked")))
            manager.runWithTimeout("u1")
        }
        assertEquals(setOf("live", "used", "late"), keys("sessions/u1"))
    }
}
