/*
 * Moves every checked channel as a block to the focused row of the ordering list. It rebuilds the
 * list as the unchecked channels with the moved ones inserted, submits it to the adapter and
 * clears the checks. With nothing checked, it shows a toast and leaves the list unchanged.
 */
package com.renmerix.mooda.tv.activities

import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.core.Channel2
import app.core.ChannelGuideAdapter
import com.renmerix.mooda.tv.R

internal class OrderingMove(
    private val model: ChannelGuideAdapter,
    private val activity: MainActivity,
    private val list: RecyclerView?,
    private val label: TextView?
) : Function0<Unit> {
    override fun invoke() {
        // The checkedIds order sets the order of the moved block, not the current list order.
        val selected = model.checkedIds.toList()
        if (selected.isEmpty()) {
            Toast.makeText(activity, "Önce kanal seçin", Toast.LENGTH_SHORT).show()
            return
        }
        // With no focused row, from stays 0. NO_POSITION (-1) is clamped to 0 below, so the block
        // goes to the top.
        val focused = list?.focusedChild
        var from = 0
        if (focused != null && list != null) {
            from = list.getChildAdapterPosition(focused)
        }
        val channels = model.channels.toList()
        val ids = selected.toSet()
        val moved = ArrayList<Channel2>()
        // Checked ids with no matching channel are skipped, so the final toast counts only the
        // channels actually moved.
        for (id in selected) {
            val found = channels.firstOrNull { it.getStreamId() == id }
            if (found != null) moved.add(found)
        }
        val remaining = ArrayList<Channel2>()
        for (ch in channels) {
            if (ch.getStreamId() !in ids) {
                remaining.add(ch)
            }
        }
        val safeFrom = from.coerceIn(0, channels.size)
        // Selected channels above the focused row are removed first, so the insert point shifts up
        val removedBefore = channels.take(safeFrom).count { ch -> ch.getStreamId() in ids }
        // Example: list A B C D E, checked [D, B], focus on D (index 3). Remaining is A C E, one
        // checked row lies above, so insertAt is 2 and the result is A C D B E.
        val insertAt = (safeFrom - removedBefore).coerceIn(0, remaining.size)
        remaining.addAll(insertAt, moved)
        // Submits a new list and then clears the checks, so the count label should read zero
        // afterwards.
        model.submitChannels(remaining)
        model.clearSelection()
        label?.setText(activity.getString(R.string.select_channels_to_move))
        Toast.makeText(activity, moved.size.toString() + " kanal taşındı", Toast.LENGTH_SHORT).show()
    }
}
