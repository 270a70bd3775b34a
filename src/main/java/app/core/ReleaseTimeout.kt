package app.core

import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred

/**
 * Posted when a native VLC release starts: if that release (its token) has not finished in time,
 * the wait for it ends anyway so the player is not stuck, and the stall is reported.
 */
class ReleaseTimeout(
    private val reference: WeakReference<VlcPlayer>,
    private val deferred: CompletableDeferred<Unit>?,
    private val token: Long,
    private val recovery: VlcEventReporter,
    private val errorCode: Int
) : Runnable {
    override fun run() {
        val player = reference.get()
        if (deferred == null || deferred.isCompleted) return
        recovery.reportError(errorCode, null)
        deferred.complete(Unit)
        // Only the release this timeout was posted for is ended; a later one keeps its own wait.
        if (player != null && player.releaseToken == token && player.releasing) {
            player.releasing = false
            player.startPlayback()
        }
    }
}
