package app.core

import androidx.lifecycle.lifecycleScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Zero-argument action whose work is selected by [kind]: 0 removes the paired device [second]
 * (an active session entry) that the pairing dialog [first] lists, and with the last one this
 * device's own link; 1 gives the search screen's
 * rating label; 13 signs the auth [first] in with the custom token [second] and returns the
 * sign-in task.
 */
class ViewTask(private val kind: Int, private val first: Any?, private val second: Any?) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val dialog = first as DevicePairingDialog
            val entry = second as DataSnapshot
            dialog.lifecycleScope.launch {
                try {
                    val repository = dialog.repository
                    val uid = repository.ensureUid()
                    repository.removeSessionRecords(
                        uid,
                        checkNotNull(entry.key),
                        null,
                        entry.child("receiver/uid").getValue(String::class.java),
                    )
                    // The approving device's own link goes with its last active device, revoked
                    // as MultiTask's unlink leaves it.
                    if (repository.linkInfo?.code?.id == uid && !ActiveSessionFetcher(repository, uid)().hasChildren()) {
                        check(repository.prefs.edit().remove("link").putString("link_state", "revoked").commit())
                    }
                    // The dialog lists what is left, or shows the revoked link.
                    dialog.showPairingState()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    dialog.onPairingError(e)
                }
            }
            Unit
        }
        // The search screen's rating row (SearchScreen): the label of the minimum rating at index
        // [first] of RatingScale, "all" at index 0.
        1 -> RatingScale.levelAt((first as ChannelState2).value).let { level ->
            if (level > 0.0) "⭐ ${level.toInt()}+" else (second as SearchScreen).context.getString(R.string.all)
        }
        else -> (first as FirebaseAuth).signInWithCustomToken(second as String)
    }
}
