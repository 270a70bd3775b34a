/*
 * Runs RefreshWorker on the IO dispatcher. Only when it returns true and the guard's shouldRetry
 * also agrees does it call the action's deviceProvider, back on the caller's context.
 */
package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RefreshDispatcher(
    private val guard: RetryAction2,
    private val action: SessionSync,
    private val request: DeviceInfo
) {
    suspend fun dispatch() {
        val ok = withContext(
            Dispatchers.IO
        ) {
            RefreshWorker(action, request).invoke(this)
        } as Boolean
        if (ok && guard.shouldRetry()) {
            action.deviceProvider.invoke()
        }
    }
}
