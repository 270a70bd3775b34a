package app.core

import android.os.Parcelable
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of one dashboard shelf: its title over a horizontal list of cards (CardViewHolder). The
 * cards take this holder as their owner, for the fragment and the row key. groupId counts binds
 * and recycles, so a queued focus retry can tell that the row shows other content by now.
 */
class ChannelViewHolder3(
    @JvmField val policy: DashboardFragment,
    row: LinearLayout
) : RecyclerView.ViewHolder(row) {
    @JvmField val titleView = policy.createLabel(18f, -1, "")
    @JvmField val recyclerView = RecyclerView(row.context)
    @JvmField var rowAdapter: RowAdapter? = null
    @JvmField var rowKey: String? = null
    @JvmField var boundShelf: Shelf? = null
    /** The card list's scroll state, kept while the row is detached. */
    @JvmField var boundState: Parcelable? = null
    @JvmField var groupId = 0
    /** Landscape shelves (channels, backdrops) crop their images to the card. */
    @JvmField var centerCrop = false
    private var paused = false

    init {
        row.orientation = LinearLayout.VERTICAL
        row.clipChildren = false
        row.clipToPadding = false
        row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleView.setPadding(policy.dpToPx(16), 0, policy.dpToPx(16), policy.dpToPx(6))
        row.addView(titleView, LinearLayout.LayoutParams(-1, -2))
        recyclerView.layoutManager = LinearLayoutManager(row.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.clipChildren = false
        recyclerView.clipToPadding = false
        recyclerView.setPadding(policy.dpToPx(12), policy.dpToPx(8), policy.dpToPx(12), policy.dpToPx(12))
        row.addView(recyclerView, LinearLayout.LayoutParams(-1, -2))
    }

    fun bind(shelf: Shelf) {
        val sameRow = shelf.key == rowKey
        groupId++
        rowKey = shelf.key
        boundShelf = shelf
        centerCrop = shelf.landscape
        titleView.text = shelf.title
        val adapter = rowAdapter
        if (sameRow && adapter != null && recyclerView.adapter === adapter) {
            // A longer page of the same row: the shown cards stay and focus is kept
            adapter.update(shelf)
        } else {
            rowAdapter = RowAdapter(this, shelf)
            recyclerView.adapter = rowAdapter
            if (sameRow) boundState?.let { recyclerView.layoutManager?.onRestoreInstanceState(it) }
            else recyclerView.scrollToPosition(0)
        }
    }

    /** Attached rows run their cards' slideshows; a detached row keeps its scroll state. */
    fun setActive(active: Boolean) {
        if (!active) boundState = recyclerView.layoutManager?.onSaveInstanceState()
        setPaused(!active)
    }

    /** A paused row stops its cards' slideshows and drops their images; resuming reloads them. */
    fun setPaused(pause: Boolean) {
        paused = pause
        for (i in 0 until recyclerView.childCount) {
            val card = recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as? CardViewHolder ?: continue
            if (pause) card.recycle() else card.scheduleSlideshow()
        }
    }

    /** Index of the focused card, or null when no card of this row has focus. */
    fun focusedIndex(): Int? {
        val focused = recyclerView.focusedChild ?: return null
        val position = recyclerView.getChildAdapterPosition(focused)
        return if (position == RecyclerView.NO_POSITION) null else position
    }

    /**
     * Focuses card [index] (clamped to the row). A card not laid out yet is scrolled to, then
     * focused on a later frame by FocusRetryRunnable.
     */
    fun focusItem(index: Int, smooth: Boolean): Boolean {
        val count = rowAdapter?.itemCount ?: 0
        if (count == 0) return false
        val target = index.coerceIn(0, count - 1)
        val holder = recyclerView.findViewHolderForAdapterPosition(target)
        if (holder != null && holder.itemView.requestFocus()) return true
        if (smooth) recyclerView.smoothScrollToPosition(target) else recyclerView.scrollToPosition(target)
        recyclerView.postOnAnimation(FocusRetryRunnable(groupId, this, policy.scrollPosition, policy, rowKey, 3, target))
        return true
    }

    /** The cards of one shelf; the row's cards are sized by its orientation. */
    class RowAdapter(@JvmField val owner: ChannelViewHolder3, shelf: Shelf) : RecyclerView.Adapter<CardViewHolder>() {
        @JvmField val items = ArrayList<MediaItem2>(shelf.items)

        fun update(shelf: Shelf) {
            val old = items.size
            if (shelf.items.size >= old && shelf.items.subList(0, old) == items) {
                items.addAll(shelf.items.subList(old, shelf.items.size))
                notifyItemRangeInserted(old, items.size - old)
            } else {
                items.clear()
                items.addAll(shelf.items)
                notifyDataSetChanged()
            }
        }

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            val policy = owner.policy
            val card = FrameLayout(parent.context)
            card.isFocusable = true
            card.clipChildren = false
            // CardViewHolder sizes logos and the progress bar from these pixel sizes
            card.layoutParams = if (owner.centerCrop) {
                RecyclerView.LayoutParams(policy.dpToPx(240), policy.dpToPx(135))
            } else {
                RecyclerView.LayoutParams(policy.dpToPx(130), policy.dpToPx(195))
            }
            (card.layoutParams as RecyclerView.LayoutParams).marginEnd = policy.dpToPx(10)
            return CardViewHolder(owner, card)
        }

        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            holder.bind(items[position])
            if (!owner.paused) holder.scheduleSlideshow()
        }

        override fun onViewRecycled(holder: CardViewHolder) {
            holder.recycle()
        }
    }

    companion object {
        /** The state a row starts in: not paused, nothing focused. */
        @JvmField val DEFAULT_STATE = 0
    }
}
