/*
 * Holds the mutex for the whole block, including coroutines it launches, and unlocks it even if
 * the block throws.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex

suspend fun runGuarded(mutex: Mutex, block: suspend CoroutineScope.() -> Unit) {
    mutex.lock()
    try {
        coroutineScope { block(this) }
    } finally {
        mutex.unlock()
    }
}
