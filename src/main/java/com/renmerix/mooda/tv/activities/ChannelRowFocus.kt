/*
 * Moves remote focus onto one adapter position of a RecyclerView and keeps retrying until that row
 * is laid out. focusRow scrolls the target into view when it has no holder yet, then posts a
 * FocusRowTask that carries a fresh ChannelState2 counter. Each failed attemptFocusRow adds one to
 * that shared counter and posts another task 16 ms later. Once the counter reaches 32, it stops
 * retrying and focuses the attached row nearest the target, reporting the result through the
 * callback.
 */
package com.renmerix.mooda.tv.activities

import app.core.ChannelState2
import app.core.FocusRowTask
import app.core.ViewIds

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

object ChannelRowFocus {
    fun attemptFocusRow(isActive: () -> Boolean, recycler: RecyclerView, targetPosition: Int, callback: (Boolean) -> Unit, config: ChannelState2) {
        // If any guard fails, the attempt ends with false and the counter is left alone; for
        // example, target 5 in an adapter of 5 items fails here.
        if (!isActive() || !recycler.isAttachedToWindow || targetPosition < 0 || targetPosition >= (recycler.adapter?.itemCount ?: 0)) {
            callback(false)
            return
        }
        val viewHolder = recycler.findViewHolderForAdapterPosition(targetPosition)
        val itemView = viewHolder?.itemView?.let {
            // The inner container gets focus when the row has one; otherwise the whole item view
            // does.
            val findViewById = it.findViewById<View>(ViewIds.channel_item_container)
            findViewById ?: it
        }
        if (!recycler.isComputingLayout && itemView != null && itemView.requestFocus()) {
            callback(true)
            return
        }
        val newAttempts = config.value + 1
        config.value = newAttempts
        if (newAttempts >= 32) {
            callback(isActive() && focusNearestVisibleRow(recycler, targetPosition))
        } else {
            recycler.postDelayed(FocusRowTask(isActive, recycler, targetPosition, callback, config, 1), 16L)
        }
    }

    // Keeps an already focused row, otherwise focuses the attached row closest to the target.
    private fun focusNearestVisibleRow(recycler: RecyclerView, targetPosition: Int): Boolean {
        if (recycler.isComputingLayout || !recycler.isAttachedToWindow || !recycler.isShown) {
            return false
        }
        val focus = recycler.findFocus()
        val containingView = if (focus != null) recycler.findContainingItemView(focus) else null
        if (containingView != null && recycler.getChildAdapterPosition(containingView) != -1) {
            return true
        }
        // Rows are tried in order of distance from the target. For target 10 with attached rows 7,
        // 8 and 12, the order is 8, 12, 7, with ties keeping child order, and the first row that
        // accepts focus wins.
        return (0 until recycler.childCount)
            .map { index -> recycler.getChildAt(index) }
            .mapNotNull { view -> recycler.getChildAdapterPosition(view).takeIf { it != -1 }?.let { it to view } }
            .sortedBy { abs(it.first - targetPosition) }
            .any { (it.second.findViewById<View>(ViewIds.channel_item_container) ?: it.second).requestFocus() }
    }

    fun focusRow(recycler: RecyclerView, targetPosition: Int, isActive: () -> Boolean, callback: (Boolean) -> Unit) {
        val config = ChannelState2()
        if (isActive()) {
            val layoutManager = recycler.layoutManager as? LinearLayoutManager
            if (recycler.findViewHolderForAdapterPosition(targetPosition) == null) {
                // The offset is a quarter of the list height, so on a 1080 px list the row lands
                // 270 px from the top.
                layoutManager?.scrollToPositionWithOffset(targetPosition, recycler.height / 4)
            }
            recycler.post(FocusRowTask(isActive, recycler, targetPosition, callback, config, 0))
        }
    }
}
