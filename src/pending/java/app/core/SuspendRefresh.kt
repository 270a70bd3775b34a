package app.core

class SuspendRefresh(
    private val refresher: CategoryPolicy
) {
    suspend fun run() {
        // All work happens in addUnseenItems.
        refresher.addUnseenItems()
    }
}
