/*
 * Builds split candidates by hand and passes them to PairingController(1).discover for a fixed
 * operation and sender-1, then checks the kind, source and token of the result. version makes
 * split metadata whose source capsule names the sender and a sequence number. split wraps versions
 * with a key, a state and a fixed timestamp. One test expects kind 1 with the chosen version. The
 * other expects 2 when only another sender's split exists, and 4 when two splits match or no
 * version is usable.
 */
package app.core

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Recovering a failed split step: discovery picks the one source split this account sent, and its latest usable version. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplitDiscoveryTest {
    private val operation = SplitRecoveryOperation("0".repeat(32), 1L, 0L, 1L)

    /**
     * The name character repeated 64 times gives each version its own 64-character value, so
     * versions can be told apart.
     */
    private fun version(sender: String, name: Char, sequence: Long = 1L) = SplitMetadata(
        PairingCapsuleBinding("a".repeat(32), "source", sender, "issuer-1", "issuer-1", "receiver-1", "b".repeat(64), sequence),
        name.toString().repeat(64), "c".repeat(64), 1,
    )

    /**
     * Every candidate gets the same timestamp, which comes back as the token of the chosen result.
     */
    private fun split(key: String, path: String, vararg items: SplitVersion) =
        SplitCandidate(key, "source", 1700000000000L, path, items.toList(), Configuration2(0, null, null, true), "default")

    private fun discover(vararg splits: SplitCandidate) =
        PairingController(1).discover(operation, "sender-1", SplitDiscovery(splits.toList()))

    @Test
    fun picksTheSendersLatestPreparedVersion() {
        val older = version("sender-1", 'd', 1L)
        // newer has sequence 2 and a reported-committed state, while older has sequence 1 and is
        // prepared; choosing newer shows that a reported-committed version counts as usable and
        // the higher sequence wins.
        val newer = version("sender-1", 'e', 2L)
        val chosen = discover(
            split("pair-1", "ACTIVE", SplitVersion(older, "PREPARED"), SplitVersion(newer, "APP_REPORTED_COMMITTED")),
            // Another account's split and a revoked one are no candidates.
            split("pair-2", "ACTIVE", SplitVersion(version("sender-2", 'f'), "PREPARED")),
            split("pair-3", "REVOKED", SplitVersion(version("sender-1", 'f'), "PREPARED")),
        )
        assertEquals(1, chosen.kind)
        assertSame(newer, chosen.source)
        // The token is the chosen candidate's timestamp.
        assertEquals(1700000000000L, chosen.token)
    }

    @Test
    fun nothingAmbiguousOrUnusableIsRecovered() {
        // A split from another account alone gives kind 2, not 4.
        assertEquals(2, discover(split("pair-2", "ACTIVE", SplitVersion(version("sender-2", 'd'), "PREPARED"))).kind)
        val v = version("sender-1", 'd')
        // The same version under two keys makes two matching splits, and discovery refuses both
        // with kind 4 instead of picking one.
        assertEquals(4, discover(split("pair-1", "ACTIVE", SplitVersion(v, "PREPARED")), split("pair-4", "ACTIVE", SplitVersion(v, "PREPARED"))).kind)
        // A version in neither prepared nor reported state is not usable.
        assertEquals(4, discover(split("pair-1", "ACTIVE", SplitVersion(v, "DISCARDED"))).kind)
    }
}
