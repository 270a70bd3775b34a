/*
 * Reads a stored timestamp on the IO dispatcher and shows it on the profile fragment's last-seen
 * label as day.month.year hours:minutes, or a dash when there is none.
 */
package app.core

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DateLabelUpdater(
    private val fragment: ProfileFragment,
    private val context: Context
) {
    suspend fun update() {
        val lastSeen = withContext(Dispatchers.IO) {
            TimedLongCoroutine(context).run() as Long?
        }
        // The fragment may have been detached while the read ran, so the label is written only
        // while it is still attached and has a view.
        if (fragment.isAdded && fragment.view != null) {
            fragment.lastSeenView.text = if (lastSeen != null) {
                SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(lastSeen))
            } else {
                "—"
            }
        }
    }
}
