/*
 * The lock lambda is read on every call, so it can switch at any time without rebuilding the
 * manager; when it is off, both overrides defer to LinearLayoutManager.
 */
package com.renmerix.mooda.tv.utils

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Vertical layout manager whose focus handling and scrolling to a focused child
 * are suspended while [lockCheck] returns true.
 */
open class DashboardTopLayoutManager(
    context: Context,
    @JvmField val lockCheck: () -> Boolean,
) : LinearLayoutManager(context, RecyclerView.VERTICAL, false) {

    override fun onRequestChildFocus(
        parent: RecyclerView,
        state: RecyclerView.State,
        child: View,
        focused: View?,
    ): Boolean {
        // Returning true tells RecyclerView the request was handled, so its own
        // scroll-to-focused-child step is skipped.
        if (lockCheck()) return true
        return super.onRequestChildFocus(parent, state, child, focused)
    }

    final override fun requestChildRectangleOnScreen(
        parent: RecyclerView,
        child: View,
        rect: Rect,
        immediate: Boolean,
        focusedChildVisible: Boolean,
    ): Boolean {
        // Returning false reports that no scroll happened; the method is final, so subclasses
        // can't bypass the lock.
        if (lockCheck()) return false
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible)
    }
}
