/*
 * Runs the wrapped suspend block with the caller's scope as its receiver.
 */
package app.core

import kotlinx.coroutines.CoroutineScope

class CoroutineDelegateTask(
    private val block: suspend CoroutineScope.() -> Unit
) {
    suspend fun run(scope: CoroutineScope) {
        scope.block()
    }
}
