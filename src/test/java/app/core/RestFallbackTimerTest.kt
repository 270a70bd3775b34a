package app.core

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.database.FirebaseDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The realtime probe picks the SDK when the database reports a connection, else REST, once. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RestFallbackTimerTest {
    private fun run(probe: SdkConnectionProbe): List<Any?> {
        val chosen = ArrayList<Any?>()
        RestFallbackTimer(Handler(Looper.getMainLooper()), probe, object : ValueFunction {
            override fun invoke(p1: Any?): Any? = chosen.add(p1)
        }).start()
        // The database answers from its worker thread; its post reaches the main looper first.
        repeat(50) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Past the 2.5 s wait: a finished probe does not report a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return chosen
    }

    @Test
    fun connectedDatabaseChoosesTheSdkAndABrokenProbeRest() {
        val context = RuntimeEnvironment.getApplication()
        // A test that started the application in the same JVM may have made the default app.
        FirebaseApp.clearInstancesForTest()
        FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setApiKey("AIza00000000000000000000000000000000000").setProjectId("probe").build()
        )
        val connected = FirebaseDatabase.getInstance("https://probe.example.com").getReference(".info/connected")
        assertEquals(listOf(AuthSource.FIREBASE_SDK), run(SdkConnectionProbe(connected, false)))
        // A probe that cannot register finishes at once with REST.
        assertEquals(listOf(AuthSource.FIREBASE_REST), run(SdkConnectionProbe(null, false)))
    }
}
