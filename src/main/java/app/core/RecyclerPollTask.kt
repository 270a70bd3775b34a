/*
 * Polls the visible channel rows every 30 seconds and asks the adapter to load guide data for each
 * row without a running load. The first pass waits 30 seconds. Each pass is skipped unless the
 * list is shown, has window focus, is idle and is not in selection mode. The loop ends once the
 * scope is no longer active.
 */
package app.core

import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class RecyclerPollTask(
    private val recyclerView: RecyclerView,
    private val adapter: ChannelGuideAdapter
) {
    suspend fun run(scope: CoroutineScope) {
        if (!scope.isActive) return

        delay(30_000L)

        while (true) {
            if (recyclerView.isShown && recyclerView.hasWindowFocus()) {
                // Refresh only outside selection mode and while the list is idle.
                if (!adapter.selectionMode &&
                    !recyclerView.isComputingLayout &&
                    recyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE
                ) {
                    val childCount = recyclerView.getChildCount()
                    for (i in 0 until childCount) {
                        val child = recyclerView.getChildAt(i)
                        // Rows with another holder type, or with no channel, are skipped.
                        val holder = recyclerView.getChildViewHolder(child) as? ChannelViewHolder2 ?: continue
                        val ch = adapter.getChannelAt(holder) ?: continue
                        val running = adapter.pendingJobs[holder]
                        // A row whose load is still active is left alone, so it is not started
                        // twice.
                        if (running == null || !running.isActive) {
                            val pos = holder.getBindingAdapterPosition()
                            // The adapter decides per channel and bound position whether a load is
                            // allowed.
                            if (adapter.canLoadEpg(ch, pos)) {
                                adapter.loadEpgFor(ch, holder)
                            }
                        }
                    }
                }
            }
            if (!scope.isActive) break
            delay(30_000L)
        }
    }
}
