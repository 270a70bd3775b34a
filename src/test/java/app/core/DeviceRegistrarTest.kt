/*
 * Calls DeviceRegistrar.registerDevice with lambdas in place of its collaborators: a check that
 * returns true, a reader that returns the server's JSON record, and a writer that receives the map
 * of fields to submit. Nested clientInfo fields use slash-separated keys in the local map. The
 * tests check which fields get submitted and when a SecurityException is thrown.
 */
package app.core

import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** Device registration: only what the server lacks is written, and a differing identity is refused. */
class DeviceRegistrarTest {
    /**
     * registeredAt here differs from the server's value, while drmId matches it.
     */
    private val local = mapOf<String, Any?>(
        "drmId" to "drm-1", "mac12" to "a1b2c3d4e5f6", "id16" to "0123456789abcdef",
        "registeredAt" to 1700000000000L, "clientInfo/versionName" to "2.1", "clientInfo/versionCode" to 21,
    )

    @Test
    fun writesOnlyWhatTheServerLacks() = runBlocking {
        val submitted = ArrayList<Map<String, Any?>>()
        val server = JSONObject().put("drmId", "drm-1").put("registeredAt", 1600000000000L)
        // The expected map has neither drmId nor registeredAt, both of which the server holds, so
        // a server value is not overwritten even when it differs.
        DeviceRegistrar.registerDevice(local, { true }, { server }) { submitted.add(it) }
        assertEquals(
            listOf(mapOf("mac12" to "a1b2c3d4e5f6", "id16" to "0123456789abcdef", "clientInfo/versionName" to "2.1", "clientInfo/versionCode" to 21)),
            submitted,
        )
        // Nothing to write: no call at all.
        submitted.clear()
        // Copied through toString, so the first server object stays unchanged. The clientInfo
        // entries are not added here, and still no write is expected.
        val complete = JSONObject(server.toString()).put("mac12", "a1b2c3d4e5f6").put("id16", "0123456789abcdef")
        DeviceRegistrar.registerDevice(local, { true }, { complete }) { submitted.add(it) }
        assertTrue(submitted.isEmpty())
    }

    @Test
    fun anotherIdentityOrARefusedWriteFails() {
        // This mac12 differs from the local one, so the mismatch is raised with an empty writer.
        val other = JSONObject().put("mac12", "ffffffffffff")
        assertThrows(SecurityException::class.java) {
            runBlocking { DeviceRegistrar.registerDevice(local, { true }, { other }) { } }
        }
        // A refused write whose re-read still lacks the fields rethrows the refusal.
        val refused = SecurityException("permission")
        val thrown = assertThrows(SecurityException::class.java) {
            runBlocking { DeviceRegistrar.registerDevice(local, { true }, { JSONObject() }) { throw refused } }
        }
        // Throwable has no equals of its own, so this checks it is the very same instance, not a
        // wrapper.
        assertEquals(refused, thrown)
    }
}
