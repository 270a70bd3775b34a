/*
 * On dialog cancel, cancels the job pendingJobs holds for this activity, doing nothing if none is
 * stored.
 */
package app.core

import android.app.Activity
import android.content.DialogInterface
import kotlinx.coroutines.Job

internal class JobCancelOnDismiss(val registry: PairedPlaybackController, val activity: Activity) :
    DialogInterface.OnCancelListener {
    override fun onCancel(di: DialogInterface?) {
        registry.pendingJobs
            .get(activity)?.cancel()
    }
}
