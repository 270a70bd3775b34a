package com.renmerix.mooda.tv.activities

import app.core.ChannelGuideAdapter
import core.Channel
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.Ref

/**
 * Focus/select callback of the channel-list adapter: remembers the focused position, then selects the channel.
 */
internal class ChannelFocusAndSelectHandler(
    private val recyclerView: RecyclerView,
    private val adapter: Ref.ObjectRef<ChannelGuideAdapter?>,
    private val onChannelSelected: (Channel) -> Unit,
    private val onUpdateDisplays: () -> Unit
) : (Channel) -> Unit {
    override fun invoke(channel: Channel) {
        // This is null when focus is outside the list, and lastPosition is then left as it was.
        val focusedChild = recyclerView.focusedChild
        if (focusedChild != null) {
            val pos = recyclerView.getChildAdapterPosition(focusedChild)
            if (pos != RecyclerView.NO_POSITION) {
                // The adapter must be assigned before any callback fires, or this throws.
                adapter.element!!.lastPosition = pos
            }
        }

        onChannelSelected(channel)
        onUpdateDisplays()
    }
}
