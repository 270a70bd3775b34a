/*
 * Calls withContext with a DispatcherWrapper of the source as the context and a
 * ReceiverBlockContinuation of source and block, then returns the result.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class WithContextRunner(
    private val source: ViewTask,
    private val block: suspend CoroutineScope.() -> Any?,
) {
    suspend fun run(): Any? {
        return withContext(DispatcherWrapper(source), ReceiverBlockContinuation(source, block))
    }
}
