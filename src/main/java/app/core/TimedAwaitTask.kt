/*
 * Runs block asynchronously in the receiver scope and waits up to timeoutMs for it. onTimeout is
 * called whenever block ends, whether it returns or throws.
 */
package app.core

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.withTimeout

internal suspend fun <T> CoroutineScope.timedAwait(
    timeoutMs: Long,
    onTimeout: () -> Unit,
    block: suspend CoroutineScope.() -> T,
): T {
    val completion = CompletableDeferred<Unit>()
    val onFinished = {
        completion.complete(Unit)
        onTimeout()
    }
    val worker = async {
        try {
            block()
        } finally {
            onFinished()
        }
    }
    val timedOut = withTimeout(timeoutMs) {
        select {
            worker.onAwait { false }
            completion.onAwait { true }
        }
    }
    // If completion wins the select, the worker is awaited again with a 240000 ms cap. If neither
    // is ready within timeoutMs, withTimeout throws instead.
    return if (timedOut) {
        withTimeout(240000L) { worker.await() }
    } else {
        worker.await()
    }
}
