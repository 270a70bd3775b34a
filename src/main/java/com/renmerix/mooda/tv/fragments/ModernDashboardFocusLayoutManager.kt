/*
 * Extends DashboardTopLayoutManager, passing the decision lambda straight to it, and blocks
 * focus-driven scrolling while the fragment's player container is on screen.
 */
package com.renmerix.mooda.tv.fragments

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.DashboardFragment
import com.renmerix.mooda.tv.utils.DashboardTopLayoutManager

/**
 * Swallows child focus requests while the fragment's player container is visible.
 */
class ModernDashboardFocusLayoutManager(
    context: Context,
    private val fragment: DashboardFragment,
    decision: () -> Boolean,
) : DashboardTopLayoutManager(context, decision) {

    override fun onRequestChildFocus(
        parent: RecyclerView,
        state: RecyclerView.State,
        child: View,
        focused: View?,
    ): Boolean {
        // Returning true marks the request as handled, so RecyclerView does not scroll the focused
        // child into view. A null container counts as not visible.
        if (fragment.playerContainer?.visibility == View.VISIBLE) return true
        return super.onRequestChildFocus(parent, state, child, focused)
    }
}
