package app.core

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.activities.MainActivity
import kotlin.math.abs
import kotlinx.coroutines.launch

// readerFAB selects which deferred action run() performs
class DeferredTask2 : Runnable {
    val readerFAB: Int
    val reader: Any?
    val expectedTag: Int
    val expectedDirtyCount: Any?
    val fastScrollerTimer: Any?

    constructor(target: SafeRecyclerView, adapter: DashboardFragment, tag: String, nonce: Int) {
        readerFAB = 2
        reader = target
        fastScrollerTimer = adapter
        expectedDirtyCount = tag
        expectedTag = nonce
    }

    constructor(target: Any?, nonce: Int, tag: Any?, items: List<*>?, kind: Int) {
        readerFAB = kind
        reader = target
        expectedTag = nonce
        expectedDirtyCount = tag
        fastScrollerTimer = items
    }

    override fun run() {
        when (readerFAB) {
            0 -> {
                val activity = reader as MainActivity
                // A task that was posted earlier is dropped if the activity is closing or the edit
                // counter has moved on since it was scheduled.
                if (activity.isFinishing || activity.isDestroyed || expectedTag != activity.glossyEditCounter) return
                val selectedCategory = activity.categories.getOrNull(activity.selectedCategoryIndex)
                val categoryTag = expectedDirtyCount as String?
                if (selectedCategory?.name != categoryTag || activity.channelEditor != null) return
                val adapter = activity.channelAdapter
                // While selection mode is on, rows are left alone so the selection is not
                // replaced.
                if (adapter.selectionMode) return

                // Patch changed rows in place and append newly discovered channels
                val snapshot = adapter.channels
                val incoming = fastScrollerTimer as List<Channel2>
                val merged = mergeChannelLists(snapshot, incoming)
                // Getting the same list instance back counts as no change, so no row is touched or
                // notified.
                if (merged !== snapshot) {
                    val oldSize = snapshot.size
                    // merged must be at least as long as snapshot, or merged[i] throws. For
                    // example, old 10 and merged 13 compare rows 0-9 and append rows 10-12.
                    for (i in 0 until oldSize) {
                        if (snapshot[i] != merged[i]) {
                            snapshot[i] = merged[i]
                            adapter.notifyItemChanged(i, "DISCOVERY_UPDATE")
                        }
                    }
                    val appendCount = merged.size - oldSize
                    if (appendCount > 0) {
                        snapshot.addAll(merged.drop(oldSize))
                        adapter.notifyItemRangeInserted(oldSize, appendCount)
                    }
                }

                // This copy is taken after the patching, so categoryChannels ends up mirroring the
                // adapter. It is only rewritten when the two differ.
                val finalList = adapter.channels.toList()
                if (activity.categoryChannels != finalList) {
                    activity.categoryChannels.clear()
                    activity.categoryChannels.addAll(finalList)
                }
                // Only entries that match both this streamId and the "sports_guide" type are left
                // out of the count.
                activity.channelCountBar.text = finalList.count { it.streamId != -2147483000 || it.streamType != "sports_guide" }.toString()
            }
            1 -> {
                val fragment = reader as DashboardFragment
                if (expectedTag != fragment.hideCount || !fragment.isResumed) return
                val epgKey = expectedDirtyCount as MediaItem2
                val validListings = fastScrollerTimer as List<*>
                // Running in the view lifecycle scope ties the update to the fragment's view.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    fragment.updateProgramCache(epgKey, expectedTag, validListings)
                }
            }
            2 -> {
                val fragment = fastScrollerTimer as DashboardFragment
                val recyclerView = reader as RecyclerView
                if (recyclerView !== fragment.recyclerView || !recyclerView.isAttachedToWindow) return
                if (fragment.activeTag != expectedDirtyCount) return
                if (fragment.playerContainer?.visibility != View.VISIBLE) return
                val clipRect = fragment.recyclerView.clipBounds ?: return
                // expectedTag is the clip top captured when the task was posted. Any change to it
                // drops the realignment.
                if (clipRect.top != expectedTag) return

                val card = (0 until recyclerView.childCount).asSequence()
                    .map(recyclerView::getChildAt)
                    .mapNotNull { recyclerView.getChildViewHolder(it) as? ChannelViewHolder3 }
                    .firstOrNull { it.rowKey == expectedDirtyCount } ?: return

                // Realign the card only when it drifted more than a few pixels
                val distance = card.itemView.top - expectedTag
                // The threshold is 3dp. At density 2 that is 6px, so a drift of 5px is ignored.
                if (abs(distance) > fragment.dpToPx(3)) {
                    // Any running scroll is stopped first so it cannot override scrollBy.
                    recyclerView.stopScroll()
                    recyclerView.scrollBy(0, distance)
                }
            }
        }
    }
}

/**
 * The spotlight's details step (DeferredTask2 kind 1, posted 330 ms after bindItem for a film or
 * series): loads the item's card details and, while the same bind is still shown, fills what
 * bindItem showed without them: the meta line, the season counts, the plot and director when the
 * details have them, and the trailer key the trailer job reads first (currentTag). An item that
 * brought no images of its own takes the details' backdrop as backdrop and poster.
 */
internal suspend fun DashboardFragment.updateProgramCache(item: MediaItem2, bind: Int, images: List<*>) {
    val details = loadCardData(item) ?: return
    // A newer bind (hideCount) or a paused screen drops the result.
    if (hideCount != bind || !isResumed) return
    currentTag = details.trailerKey?.takeIf { it.isNotBlank() }
    detailView?.text = buildMetaLine(item, details)
    bindSeasonInfo(item, details)
    details.plot?.takeIf { it.isNotBlank() }?.let { descriptionView?.text = StringUtils2.truncate(320, it) }
    details.director?.takeIf { it.isNotBlank() }?.let { setDirector(it) }
    val backdrop = details.backdrop?.takeIf { it.isNotBlank() }
    if (images.isEmpty() && backdrop != null) {
        updateBackdrop(backdrop, item.name)
        loadPoster(bind, backdrop)
    }
}
