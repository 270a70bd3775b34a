/*
 * Checks PairingBackupClient against a capsule store that has no capsule and throws on both
 * account checks, so only its error mapping and JSON parsing run. runGuarded runs a suspend block
 * and turns any failure into a SplitBackupException with a numeric reason. parseAppliedRevision
 * reads a server answer against an operation id and the previous revision. Assertions.toJson and
 * parseCapsule turn split metadata into JSON and back.
 */
package app.core

import android.app.Application
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The backup client's failure codes, its applied-revision rule and the split metadata's JSON form. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PairingBackupClientTest {
    /**
     * Any test that reached an account check would fail here with an IllegalStateException, so
     * these tests need no signed-in account.
     */
    private val client = PairingBackupClient(object : CapsuleStore {
        override suspend fun hasCapsule(id: String) = false
        override suspend fun checkPrimary(): SplitSessionToken = error("no account")
        override suspend fun checkSecondary(): SplitSessionToken = error("no account")
    })
    /**
     * The 32-character hex id goes into both the server answer and the capsule, so their operation
     * ids agree.
     */
    private val op = "0123456789abcdef0123456789abcdef"

    /**
     * Returns the reason of the SplitBackupException that runGuarded must throw; a normal return
     * or any other exception fails assertThrows.
     */
    private fun reason(block: suspend () -> Any?): Int =
        assertThrows(SplitBackupException::class.java) { runBlocking { client.runGuarded(block) } }.reason

    @Test
    fun failuresBecomeFormatOrUnavailable() {
        assertEquals(1, reason { JSONObject("{") })
        assertEquals(1, reason { Assertions.checkParse(false) })
        // The one-millisecond timeout runs out long before the one-second delay, so a timeout
        // exception reaches runGuarded and is expected to map to 5, the same as an IOException.
        assertEquals(5, reason { withTimeout(1) { delay(1_000) } })
        assertEquals(5, reason { throw java.io.IOException("down") })
        // A mapped failure keeps its code.
        assertEquals(1, reason { throw SplitBackupException(1) })
    }

    @Test
    fun appliedRevisionMustAdvanceByOne() {
        val answer = JSONObject().put("operationId", op).put("appliedRevision", 8).put("historical", true).put("firebaseVerified", false)
        // The answer's 8 is exactly one more than the previous 7, so it is accepted; with 8 as the
        // previous revision the same answer does not advance and is refused.
        assertEquals(8L, PairingBackupClient.parseAppliedRevision(client, answer, op, 7L).appliedRevision)
        assertThrows(IllegalArgumentException::class.java) { PairingBackupClient.parseAppliedRevision(client, answer, op, 8L) }
        // The revision step stays at 7 to 8, so the refusal below comes from the flags alone.
        answer.put("firebaseVerified", true)
        assertThrows(IllegalArgumentException::class.java) { PairingBackupClient.parseAppliedRevision(client, answer, op, 7L) }
    }

    @Test
    fun splitMetadataReadsBackFromItsJson() {
        val hex = "ab".repeat(32)
        val capsule = PairingCapsuleBinding(op, "receiver", "uid-a", "uid-d", "uid-c", "uid-d", hex, 3L)
        val json = Assertions.toJson(SplitMetadata(capsule, hex, "cd".repeat(32), 2))
        // The JSON texts are compared, so every key and value must come back unchanged after
        // parseCapsule and toJson.
        assertEquals(json.toString(), Assertions.toJson(Assertions.parseCapsule(json)).toString())
        // An extra key is refused.
        assertThrows(IllegalArgumentException::class.java) { Assertions.parseCapsule(JSONObject(json.toString()).put("extra", 1)) }
    }
}
