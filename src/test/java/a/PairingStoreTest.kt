package a

import android.app.Application
import app.core.ContextMap
import app.core.LocalCleanup
import app.core.SplitResetScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The split reset journal: reserved once, advanced only from the stored copy, cleanup steps checked. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PairingStoreTest {
    private val context: Application = RuntimeEnvironment.getApplication()
    private val pairId = "0123456789abcdef0123456789abcdef"
    private val scope = SplitResetScope(pairId, "fedcba9876543210fedcba9876543210", "uid_1", ContextMap(mapOf("pairId" to pairId)))

    // The store refuses the main thread, which is the test's thread here.
    private fun <T> offMain(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    @Test
    fun reservedRecordAdvancesAndReloads() = offMain {
        val store = PairingStore(context)
        val record = store.reserve(scope, 5L, false)
        // A second reserve for the same scope returns the stored record.
        assertEquals(record.token, store.reserve(scope, 9L, false).token)
        val state = record.splitOffsets.clone().also { it[1] = 3L }
        val advanced = PairingStore.advance(store, record, state, null, 0L, 0L, null, 0x3C)
        assertArrayEquals(state, store.load()!!.splitOffsets)
        // The old copy is stale now: advancing from it is refused.
        assertThrows(IllegalStateException::class.java) {
            PairingStore.advance(store, record, state, null, 0L, 0L, null, 0x3C)
        }
        assertEquals(6L, store.rotateOperation(PairingStore.advance(store, advanced, null, null, 1L, 0L, null, 0x36), 6L).capacity)
    }

    @Test
    fun cleanupPhaseStepsOnlyForward() = offMain {
        val store = PairingStore(context)
        val record = store.reserve(scope, 5L, false)
        val cleanup = LocalCleanup("a", "b", "c")
        val state = record.splitOffsets.clone().also { it[1] = 7L }
        val command = record.splitSizes.clone().also { it[1] = 7L }
        val cleaning = PairingStore.advance(store, record, state, command, 0L, 0L, cleanup, 0x18)
        // 7 -> 8 needs state[4] raised by one and command[1] back to 0.
        val next = state.clone().also { it[1] = 8L }
        val done = command.clone().also { it[1] = 0L }
        assertThrows(IllegalStateException::class.java) {
            PairingStore.advance(store, cleaning, next, done, 0L, 0L, null, 0x38)
        }
        next[4] = 1L
        assertEquals(8L, PairingStore.advance(store, cleaning, next, done, 0L, 0L, null, 0x38).splitOffsets[1])
        assertEquals(cleanup.sdkGeneration, store.load()!!.resetInfo!!.sdkGeneration)
    }
}
