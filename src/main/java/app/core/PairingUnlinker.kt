/*
 * Runs the unlink step of pairing restore. It marks the dialog as restoring and disables reset,
 * then syncs a PairingLock on the IO dispatcher. Afterwards it either resumes polling or shows a
 * pending message.
 */
package app.core

import com.google.firebase.FirebaseApp
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.concurrent.CancellationException

internal class PairingUnlinker(private val fragment: DevicePairingDialog) {
    suspend fun unlink() {
        fragment.restoring = true
        fragment.resetButton?.isEnabled = false
        try {
            val lock = PairingLock(fragment.requireContext(), FirebaseApp.getInstance(), fragment.repository)
            val syncState = withContext(Dispatchers.IO) { lock.sync(null) }
            // The UI is touched only while the fragment is still added, because it may have been
            // removed during the sync.
            if (fragment.isAdded) {
                if (syncState == EnrollmentState.COMPLETED) {
                    fragment.startPolling()
                } else {
                    fragment.statusText?.setText(R.string.pairing_restore_unlink_pending)
                }
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (fragment.isAdded) fragment.onPairingError(e)
        } finally {
            // This runs on success, error and cancellation alike.
            fragment.restoring = false
            fragment.resetButton?.isEnabled = true
        }
    }
}
