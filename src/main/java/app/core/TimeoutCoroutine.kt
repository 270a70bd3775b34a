/*
 * Runs the action, failing with TimeoutCancellationException after 30 seconds.
 */
package app.core

import kotlinx.coroutines.withTimeout

class TimeoutCoroutine(private val action: suspend () -> Any?) {

    suspend fun run() = withTimeout(30000) {
            action()
        }
}
