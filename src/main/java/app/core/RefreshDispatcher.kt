package app.core

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RefreshDispatcher(
    private val guard: RetryAction2,
    private val action: SessionSync,
    private val request: RefreshRequest
) {
    suspend fun dispatch() {
        // The IO step checks that polling is allowed and the request still matches the signed-in
        // device (SessionSync.matchesUserDevice).
        val ok = withContext(
            Dispatchers.IO
        ) {
            SessionSync.matchesUserDevice(action, request)
        }
        // The device provider runs only when the IO refresh returned true and the guard allows a
        // retry.
        if (ok && guard.shouldRetry()) {
            action.deviceProvider.invoke()
        }
    }
}
