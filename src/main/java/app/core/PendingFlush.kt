package app.core

/**
 * Marks the playback controller as having pending activities when actions are queued.
 */
class PendingFlush(private val manager: DevicePairingManager) {

    @Suppress("unused")
    suspend fun run() {
        val m = PairedPlaybackController.cache.forContext(manager.context)
        // Only raises the flag; an empty queue leaves any existing value unchanged.
        if (m.pendingActions.isNotEmpty()) {
            m.hasPendingActivities = true
        }
    }
}
