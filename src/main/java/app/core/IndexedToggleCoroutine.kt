/*
 * Holds a suspend operation with a fixed index and flag until run.
 */
package app.core

class IndexedToggleCoroutine(private val operation: suspend (Int, Boolean) -> Any?, private val index: Int, private val enabled: Boolean) {
    suspend fun run() = operation(index, enabled)
}
