package app.core

import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.activities.ChannelRowFocus

/**
 * A posted attempt to focus a channel row (ChannelRowFocus): kind 0 is the first attempt after
 * the scroll, kind 1 a retry; both try again through attemptFocusRow, which counts the
 * attempts in attempts.value.
 */
class FocusRowTask(
    private val isActive: () -> Boolean,
    private val recycler: RecyclerView,
    private val targetPosition: Int,
    private val callback: (Boolean) -> Unit,
    private val attempts: ChannelState2,
    private val kind: Int
) : Runnable {
    override fun run() {
        ChannelRowFocus.attemptFocusRow(isActive, recycler, targetPosition, callback, attempts)
    }
}
