package app.core

import kotlinx.coroutines.sync.Semaphore

suspend fun DashboardFragment.fetchDetailsLocked(mutex: Semaphore, source: ApiService, credentials: Credentials, expectedIdentity: SelectedItem<*, *>?): DashboardEpisodeBadge {
    // The number of fetches running at once is limited to the semaphore's permits.
    mutex.acquire()
    try {
        return fetchDetails(source, credentials.username, credentials.password, expectedIdentity)
    } finally {
        mutex.release()
    }
}
