/*
 * Records which list row holds focus in the shared adapter, then runs the selection and
 * display-refresh callbacks in that order.
 */
package com.renmerix.mooda.tv.activities

import app.core.ChannelGuideAdapter
import app.core.Channel2
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

/**
 * Focus/select callback of the channel-list adapter: remembers the focused position, then selects the channel.
 */
internal class ChannelFocusAndSelectHandler(
    private val recyclerView: RecyclerView,
    private val adapter: Ref.ObjectRef<ChannelGuideAdapter?>,
    private val onChannelSelected: (Channel2) -> Unit,
    private val onUpdateDisplays: () -> Unit
) : (Channel2) -> Unit {
    override fun invoke(channel: Channel2) {
        val focusedChild = recyclerView.focusedChild
        // With no focused child, or a child lacking an adapter position, lastPosition keeps its
        // old value.
        if (focusedChild != null) {
            val pos = recyclerView.getChildAdapterPosition(focusedChild)
            if (pos != RecyclerView.NO_POSITION) {
                // The adapter must be set in the holder before this runs, or !! throws.
                adapter.element!!.lastPosition = pos
            }
        }

        onChannelSelected(channel)
        onUpdateDisplays()
    }
}
