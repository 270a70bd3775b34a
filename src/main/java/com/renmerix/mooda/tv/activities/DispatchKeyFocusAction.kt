/*
 * Focus callback for a VOD or series fragment. When the fragment's view exists, is shown and the
 * two checked flags are false, it clears a flag, cancels pending work and requests focus on that
 * view. Otherwise it returns false.
 */
package com.renmerix.mooda.tv.activities

import androidx.fragment.app.Fragment
import app.core.ModernSeriesFragment
import app.core.ModernVodFragment

internal class DispatchKeyFocusAction(
    private val sourceFragment: Fragment
) : () -> Boolean {
    override fun invoke(): Boolean {
        return when (sourceFragment) {
            is ModernVodFragment -> {
                val grid = sourceFragment.durationView2
                if (grid != null && !sourceFragment.hasLoaded && !sourceFragment.gridFocused && grid.isShown) {
                    sourceFragment.isBusy = false
                    sourceFragment.cancelPendingCallbacks()
                    // The result is whatever requestFocus returns, so it is false if the view
                    // cannot take focus.
                    grid.requestFocus()
                } else {
                    false
                }
            }
            is ModernSeriesFragment -> {
                val container = sourceFragment.emptyMessage
                if (container != null && !sourceFragment.searchActive && !sourceFragment.canPlay && container.isShown) {
                    sourceFragment.isSearchActive = false
                    sourceFragment.cancelPending()
                    container.requestFocus()
                } else {
                    false
                }
            }
            else -> false
        }
    }
}
