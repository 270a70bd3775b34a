/*
 * Finishes a paired playback stop by running every callback's cleanup and then onComplete, and
 * acts further only while the host still holds the same request id. A stop action or message that
 * cannot be delivered now is left on the host's pending fields, and one that is delivered clears
 * its field.
 */
package app.core

import android.app.Activity
import android.os.Build
import com.renmerix.mooda.tv.R

suspend fun runPlaybackStop(
    callbacks: List<SelectedItem<*, PendingAction>>,
    onComplete: suspend () -> Unit,
    host: PairedPlaybackController,
    requestId: Long,
    resultCode: Int,
    pending: SelectedItem<*, PendingAction?>?
) {
    for (callback in callbacks) {
        callback.second.cleanup()
    }
    onComplete()
    // A newer playback request has taken over; leave its state alone.
    if (host.playbackRequestId != requestId) {
        return
    }
    if (resultCode == R.string.paired_playback_stopped) {
        val stopAction = pending?.second?.onStopped
        // Stored first so the stop action stays pending when no activity is attached, and it is
        // cleared just before it runs when one is.
        host.pendingStopAction = stopAction
        if (host.activity != null) {
            host.pendingStopAction = null
            if (stopAction != null) {
                try {
                    stopAction()
                } catch (e: Throwable) {
                    // Failures of the stop action are ignored.
                }
            }
        }
    }
    // The message stays pending unless an activity that is not finishing, not destroyed and, on
    // Android O or later, not in picture-in-picture mode can show it now.
    host.pendingMessageRes = resultCode
    val activity: Activity? = host.activity?.takeUnless {
        it.isFinishing || it.isDestroyed ||
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && it.isInPictureInPictureMode
    }
    if (activity != null) {
        PairedPlaybackController.showMessage(activity, resultCode)
        host.pendingMessageRes = null
    }
}
