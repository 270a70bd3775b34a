package app.core

import android.view.View

/**
 * Ends the grid focus restore that ModernSeriesFragment.restoreGridFocus started. A result for an
 * older restore (another generation or view) is dropped. When no poster could take focus the rows
 * list takes it, so the D-pad still lands on the screen.
 */
class FocusRestoreCallback(
    private val token: Int,
    private val fragment: ModernSeriesFragment,
    private val root: View,
    private val adapter: SeriesCategoryAdapter
) : ValueFunction {
    override fun invoke(p1: Any?): Any? {
        if (token != fragment.generation || fragment.view !== root) return Unit
        fragment.focusRestoreRunning = false
        adapter.pendingFocus = false
        when (p1) {
            FocusState.FOCUSED, FocusState.USER_MOVED -> fragment.focusRestored = true
            else -> if (fragment.isAdded && !fragment.isHidden) adapter.recyclerView?.requestFocus()
        }
        return Unit
    }
}
