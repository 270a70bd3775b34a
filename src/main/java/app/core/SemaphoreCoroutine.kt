/*
 * Runs fetchDetails while holding one semaphore permit, which caps concurrent fetches among
 * callers that share it.
 */
package app.core

import kotlinx.coroutines.sync.Semaphore

suspend fun DashboardFragment.fetchDetailsLocked(mutex: Semaphore, source: ApiService, credentials: Credentials, expectedIdentity: Pair<*, *>): DashboardEpisodeBadge? {
    mutex.acquire()
    try {
        return DashboardFragment.fetchDetails(this, source, credentials.username, credentials.password, expectedIdentity) as DashboardEpisodeBadge?
    } finally {
        // The permit is released even when the fetch throws.
        mutex.release()
    }
}
