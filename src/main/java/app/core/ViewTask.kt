package app.core

import androidx.lifecycle.lifecycleScope
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.renmerix.mooda.tv.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * Zero-argument action whose work is selected by [kind]: 0 removes the paired device [second]
 * (an active session entry) that the pairing dialog [first] lists; 1 gives the search screen's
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
                    repository.removeSessionRecords(
                        repository.ensureUid(),
                        checkNotNull(entry.key),
                        null,
                        entry.child("receiver/uid").getValue(String::class.java),
                    )
                    dialog.updateLimit(-1L)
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
