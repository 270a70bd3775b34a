package com.renmerix.mooda.tv.activities

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * One step of a held D-pad key in the channel list (kind 0): focus moves one row in the held
 * direction (navigation.holdThreshold, View.FOCUS_UP or FOCUS_DOWN) towards the list's end,
 * and ChannelHeldNavigation.advance posts the next step while the key stays held.
 */
class HeldNavigationTask(private val navigation: ChannelHeldNavigation, private val kind: Int) : Runnable {
    override fun run() {
        if (kind != 0 || !navigation.scheduled || navigation.advancing) return
        val recycler = navigation.recycler
        val count = recycler.adapter?.itemCount ?: 0
        val current = navigation.focusedPosition.takeIf { it >= 0 }
            ?: recycler.findFocus()?.let(recycler::findContainingItemView)?.let(recycler::getChildAdapterPosition)
            ?: RecyclerView.NO_POSITION
        if (count == 0 || current == RecyclerView.NO_POSITION) {
            navigation.cancel()
            return
        }
        val up = navigation.holdThreshold == View.FOCUS_UP
        val end = if (up) 0 else count - 1
        if (current == end) {
            navigation.cancel()
            return
        }
        navigation.advance(if (up) current - 1 else current + 1, end)
    }
}
