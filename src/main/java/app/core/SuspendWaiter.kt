package app.core

internal class SuspendWaiter(private val scheduler: DashboardFragment) {
    /**
     * Delegates entirely to loadRecentRows on the given scheduler.
     */
    suspend fun await() {
        DashboardFragment.loadRecentRows(scheduler)
    }
}
