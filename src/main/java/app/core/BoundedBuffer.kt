package app.core

import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

/**
 * A bounded slot of a screen: runLimited lets at most [capacity] blocks run at once (the catalogue
 * requests), value holds the last key put there (the focused card or series).
 */
class BoundedBuffer @JvmOverloads constructor(val capacity: Int = 1) {
    @JvmField
    var value: Any? = null

    private val permits = Semaphore(capacity.coerceAtLeast(1))

    suspend fun <T> runLimited(block: suspend () -> T): T = permits.withPermit { block() }

    /** The catalogue cache's name for runLimited. */
    suspend fun <T> fetch(block: suspend () -> T): T = runLimited(block)
}
