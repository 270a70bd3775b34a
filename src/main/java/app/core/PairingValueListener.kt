package app.core

import androidx.lifecycle.lifecycleScope
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Watches the session a pairing dialog shows ([kind] 16): once it is approved, the link is
 * finished under the session lock and the dialog completes; a revoked session or a failed read
 * is reported as a pairing error.
 */
class PairingValueListener(
    private val kind: Int,
    private val dialog: DevicePairingDialog,
    private val session: Invitation,
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        if (dialog.finished || dialog.session !== session || dialog.listenerJob?.isActive == true) return
        when (snapshot.child("status").getValue(String::class.java)) {
            "approved" -> dialog.listenerJob = dialog.lifecycleScope.launch {
                try {
                    MutexGuardedRunner(dialog.repository, session).invoke(this)
                    dialog.finishPairing()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    dialog.onPairingError(e)
                }
            }
            "revoked" -> dialog.onPairingError(PairingException(AuthError.REVOKED))
        }
    }

    override fun onCancelled(error: DatabaseError) {
        dialog.onPairingError(error.toException())
    }
}
