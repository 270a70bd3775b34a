/*
 * Calls the held block with no arguments from a suspend function.
 */
package app.core

class DeferredAction4(private val block: CachedRowsClear) {
    suspend fun execute() {
        block()
    }
}
