package app.core

import android.app.Application
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.ServicesServer

/** The installation report of the start: sent signed to the device panel once per install, and again after a refusal. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceInstallationReportTest {
    private val services = ServicesServer("panel-key")

    @After
    fun stop() {
        services.close()
        System.clearProperty("mooda.panel_api_url")
        System.clearProperty("mooda.panel_key")
    }

    private fun report(key: String): Any? {
        System.setProperty("mooda.panel_api_url", services.url() + "panel")
        System.setProperty("mooda.panel_key", key)
        val task = DeviceInstallationService(RuntimeEnvironment.getApplication(), "a1b2c3d4e5f6", "0123456789abcdef", null)
        @Suppress("UNCHECKED_CAST")
        return runBlocking(block = task as suspend CoroutineScope.() -> Any?)
    }

    @Test
    fun sentOnceAndRetriedAfterARefusal() {
        // A signature under another key is refused and nothing is marked sent.
        assertEquals(false, report("other-key"))
        assertEquals(0, services.installations.size)
        assertEquals(true, report("panel-key"))
        assertEquals(1, services.installations.size)
        assertEquals("a1b2c3d4e5f6", services.installations[0]["deviceId"])
        assertEquals("0123456789abcdef", services.installations[0]["id16"])
        // Once accepted, later starts send nothing.
        assertEquals(true, report("panel-key"))
        assertEquals(1, services.installations.size)
    }
}
