package app.core

import android.app.Application
import android.os.Looper
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The login's Firebase REST read (DevicePoll.fetch): the device record, then "constants", handed
 * back as one ConfigResponse. A local HTTP server stands for the database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginConfigReadTest {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val requested = ArrayList<String>()

    private fun serve(replies: Map<String, Pair<Int, String>>) {
        server.createContext("/") { exchange ->
            synchronized(requested) { requested += exchange.requestURI.toString() }
            val (code, body) = replies[exchange.requestURI.path] ?: (404 to "")
            val bytes = body.toByteArray()
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1L else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    /** Starts the read as DevicePoll.fetch does and waits for the answer on the main thread. */
    private fun read(): ConfigResponse {
        val base = "http://127.0.0.1:${server.address.port}"
        var answer: ConfigResponse? = null
        val shouldCompose = { true }
        val onResult: (ConfigResponse) -> Unit = { answer = it }
        NetworkLogger.request(
            timeoutMillis = base,
            token = "id-token",
            ref = "devices/a1b2c3d4e5f6",
            shouldCompose = shouldCompose,
            handleConnectionFailure = ThresholdFilter(shouldCompose, onResult, base, "id-token", 2),
        )
        val deadline = System.currentTimeMillis() + 10_000L
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10L)
        }
        return answer!!
    }

    @Test
    fun theDeviceRecordAndTheConstantsComeBackTogether() {
        serve(mapOf(
            "/devices/a1b2c3d4e5f6.json" to (200 to """{"mac12":"a1b2c3d4e5f6"}"""),
            "/constants.json" to (200 to """{"minVersion":3}"""),
        ))
        val response = read()
        assertNull(response.errorType)
        assertEquals("a1b2c3d4e5f6", response.token!!.getString("mac12"))
        assertEquals(3, response.expiry!!.getInt("minVersion"))
        assertEquals(
            listOf("/devices/a1b2c3d4e5f6.json?auth=id-token", "/constants.json?auth=id-token"),
            requested,
        )
    }

    @Test
    fun aRefusedDeviceReadIsReportedAsSecurityFailureWithoutReadingConstants() {
        serve(mapOf("/devices/a1b2c3d4e5f6.json" to (403 to """{"error":"Permission denied"}""")))
        val response = read()
        assertEquals("SecurityException", response.errorType)
        assertTrue(response.securityFailure)
        assertNull(response.token)
        assertEquals(1, requested.size)
    }
}
