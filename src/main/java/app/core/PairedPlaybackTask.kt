package app.core

import android.app.Activity
import android.app.AlertDialog
import android.util.Log
import com.renmerix.mooda.tv.R
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.sync.withLock

class PairedPlaybackTask(
    private val manager: PairedPlaybackController,
    private val onFailure: Function0<Unit>,
    private val hostActivity: Activity,
    private val onCancel: Function0<Unit>,
) {
    suspend fun run() {
        // Set through a callback so the finally block can dismiss the dialog on every exit,
        // including a timeout.
        var shownDialog: AlertDialog? = null
        try {
            // The mutex lets only one pairing check run at a time.
            manager.mutex.withLock(null) {
                showPairing { shownDialog = it }
            }
        } catch (e: Exception) {
            // Timeouts count as a failed check; other cancellations propagate.
            if (e is CancellationException && e !is TimeoutCancellationException) {
                throw e
            }
            onFailure.invoke()
            Log.w("PairedPlayback", "Provider/API check failed: ${e.javaClass.simpleName}")
            // No error dialog on a finishing or destroyed activity.
            if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
                manager.showConnectionError(hostActivity, R.string.paired_playback_connection)
            }
        } finally {
            // The cancel listener is detached first, so once this task ends the dialog can no
            // longer reach JobCancelOnDismiss.
            shownDialog?.setOnCancelListener(null)
            shownDialog?.dismiss()
        }
    }

    private suspend fun showPairing(onDialogShown: (AlertDialog) -> Unit) {
        // Evidence is read only after any pending switch has completed.
        manager.switchJob?.join()
        manager.refreshEvidence(false)
        val token = if (manager.evidenceConfirmed) {
            manager.withEvidenceRetry(AccountLoader(manager)::run)
        } else {
            null
        }
        // Unconfirmed evidence or an unpaired account skips the takeover and only restarts the
        // refresh.
        if (!manager.evidenceConfirmed || token == null || !token.paired) {
            finishPairing()
            return
        }

        val presence = manager.withEvidenceRetry(PlaybackPresenceUpdate(manager)::update)
        val otherPlayers = presence?.optJSONArray("otherPlayers")
        // A missing presence or array counts as zero players, leaving no candidate.
        val count = otherPlayers?.length() ?: 0
        // First other player with a uid that is not ours
        val candidate = (0 until count).asSequence()
            .map { otherPlayers!!.getJSONObject(it) }
            .firstOrNull { it.optString("uid").isNotBlank() && it.optString("uid") != token.uid }
        if (candidate == null) {
            finishPairing()
            return
        }

        val name = candidate.optString("name")
        val switchConfirmed = PairedPlaybackController.confirmTakeover(manager, hostActivity, name)
        // A declined takeover reports failure and does not restart the refresh.
        if (!switchConfirmed) {
            onFailure.invoke()
            return
        }

        val dialog = AlertDialog.Builder(hostActivity)
            .setMessage(R.string.paired_playback_switching)
            .setNegativeButton(android.R.string.cancel, DialogClickHandler2(5, manager, hostActivity))
            .create()
        dialog.show()
        manager.styleDialog(dialog)
        dialog.setOnCancelListener(JobCancelOnDismiss(manager, hostActivity))
        onDialogShown(dialog)

        // getString cannot fail here: the filter above required a non-blank uid.
        manager.sendStopRequest(candidate.getString("uid"))
        finishPairing()
    }

    private fun finishPairing() {
        if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
            manager.stopped = false
            manager.pendingErrorRes = null
            manager.pendingAction = null
            manager.hasPendingActivities = true
            onCancel.invoke()
            manager.startRefresh()
        }
    }
}
