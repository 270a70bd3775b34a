package app.core

import android.app.Application
import android.os.Looper
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.videolan.libvlc.util.VLCVideoLayout
import standin.PanelServer

/** The live channel on the VLC player (MainActivity's secondary player), from the panel's stream URL. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LiveVlcPlayerTest {
    private val panel = PanelServer().apply {
        load(Paths.get("stubs/standin/panel.json"))
        addAccount("ann", "secret", "Active", null, 1)
    }

    @After
    fun stop() = panel.close()

    // The stand-in reads on its own thread and posts its events to the main looper: runs them
    // until the condition holds (at most 3 s).
    private fun waitFor(condition: () -> Boolean): Boolean {
        repeat(120) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(25)
        }
        return false
    }

    @Test
    fun playsAPanelChannelAndHandsAFailedOneToRecovery() {
        val context = RuntimeEnvironment.getApplication()
        var recoveries = 0
        val player = VlcPlayer2(context, VLCVideoLayout(context), {}, {}) { _, _, _ -> recoveries++ }
        val base = panel.url().removeSuffix("/")

        player.play("$base/live/ann/secret/101.ts", "Stand-in News", LinkedHashMap(), 0f, 0)
        // The stand-in read the channel's stream through the player (its clock moved) without an error.
        assertTrue(waitFor { (player.mediaPlayer?.time ?: 0L) > 0L })
        assertEquals(0, recoveries)

        // A channel the panel does not have: the error goes to the recovery handler once.
        player.play("$base/live/ann/secret/999.ts", "Missing", LinkedHashMap(), 0f, 0)
        assertTrue(waitFor { recoveries > 0 })
        assertEquals(1, recoveries)
        player.stop()
    }
}
