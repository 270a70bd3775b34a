package app.core

import android.os.Handler
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.MediaPlayer

/**
 * Releases a detached VLC player and its LibVLC off the main thread, then, on the handler, ends
 * the wait for it and lets the owner start again.
 */
class ReleaseTask(
    private val player: MediaPlayer?,
    private val recovery: VlcEventReporter,
    private val libVlc: LibVLC?,
    private val handler: Handler,
    private val timeout: ReleaseTimeout,
    private val reference: WeakReference<VlcPlayer>,
    private val deferred: CompletableDeferred<Unit>
) : Runnable {
    override fun run() {
        // Each release has its own try, so a failing player release still releases LibVLC.
        try {
            player?.release()
        } catch (e: Throwable) {
            recovery.reportError(8, e)
        }
        try {
            libVlc?.release()
        } catch (e: Throwable) {
            recovery.reportError(8, e)
        }
        handler.post {
            handler.removeCallbacks(timeout)
            recovery.reportTeardown(3)
            val owner = reference.get()
            val current = owner != null && owner.releaseDeferred === deferred
            deferred.complete(Unit)
            if (owner != null && current && owner.releasing) {
                owner.releasing = false
                owner.startPlayback()
            }
        }
    }
}
