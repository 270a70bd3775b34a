/*
 * A vertical list layout manager that keeps D-pad focus from moving past the first or last item
 * and manages one delayed held-navigation task. startHeldNavigation creates a
 * ChannelHeldNavigation for the RecyclerView on first use and posts its task after
 * holdDelayMillis. cancelHeldNavigation and detaching from the window stop the task, and detaching
 * also drops the instance, so the next use builds a new one for the current view.
 */
package com.renmerix.mooda.tv.activities

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class FixedLinearLayoutManager(context: Context) : LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {

    internal var heldNavigation: ChannelHeldNavigation? = null

    fun startHeldNavigation(recyclerView: RecyclerView, direction: Int) {
        val held = heldNavigation ?: ChannelHeldNavigation(recyclerView).also { heldNavigation = it }
        // Repeated calls for the same direction while a task is pending do nothing, so the delay
        // is not restarted; a new direction cancels and reschedules.
        if (held.scheduled && held.holdThreshold == direction) return

        held.cancel()
        held.holdThreshold = direction
        held.scheduled = true
        held.recycler.postDelayed(held.task, held.holdDelayMillis)
    }

    fun cancelHeldNavigation() {
        heldNavigation?.cancel()
    }

    // Keeps focus on the first or last item instead of letting it leave the list.
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        var cur: View? = focused
        // Climbs from a nested focused view up to the item view that is a direct child of the
        // RecyclerView.
        while (cur != null && cur.parent !is RecyclerView) {
            val p = cur.parent
            cur = if (p is View) p else null
        }
        val position = if (cur != null) {
            try {
                getPosition(cur)
            } catch (_: ClassCastException) {
                RecyclerView.NO_POSITION
            }
        } else RecyclerView.NO_POSITION
        if (position == RecyclerView.NO_POSITION) return null
        val atTop = position == 0; val atBottom = position >= itemCount - 1
        // Returning the focused view keeps focus where it is, and null falls back to the default
        // search. With 10 items, FOCUS_DOWN on position 9 stays put.
        return if ((direction == View.FOCUS_UP && atTop) || (direction == View.FOCUS_DOWN && atBottom)) focused else null
    }

    fun isHoldingNavigation(): Boolean = heldNavigation?.scheduled == true

    override fun onDetachedFromWindow(view: RecyclerView, recycler: RecyclerView.Recycler) {
        cancelHeldNavigation()
        heldNavigation = null
        super.onDetachedFromWindow(view, recycler)
    }
}
