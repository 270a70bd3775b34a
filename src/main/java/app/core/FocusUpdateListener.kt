package app.core

import android.animation.ValueAnimator
import android.view.View
import android.widget.RelativeLayout

/**
 * Drives the series side column's width change (ModernSeriesFragment.setCompactLayout, kind 0):
 * the column takes the animated width, its views fade out when it gets compact and in when it
 * opens, and the detail panel's and the grid's start margins move from their old value to the new.
 */
class FocusUpdateListener(
    private val fragment: ModernSeriesFragment,
    private val root: View,
    private val grid: View,
    private val startAlpha: Float,
    private val compact: Boolean,
    private val views: List<View>,
    private val panelFrom: Int,
    private val panelTo: Int,
    private val gridFrom: Int,
    private val gridTo: Int,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        if (fragment.view !== root) return
        val f = animation.animatedFraction
        fragment.cardView?.let { column ->
            val params = column.layoutParams ?: return@let
            params.width = animation.animatedValue as Int
            column.layoutParams = params
        }
        val alpha = if (compact) startAlpha * (1f - f) else startAlpha + (1f - startAlpha) * f
        views.forEach { it.alpha = alpha }
        (fragment.detailPanel.layoutParams as? RelativeLayout.LayoutParams)?.let {
            it.marginStart = (panelFrom + (panelTo - panelFrom) * f).toInt()
            fragment.detailPanel.layoutParams = it
        }
        (grid.layoutParams as? RelativeLayout.LayoutParams)?.let {
            it.marginStart = (gridFrom + (gridTo - gridFrom) * f).toInt()
            grid.layoutParams = it
        }
    }
}
