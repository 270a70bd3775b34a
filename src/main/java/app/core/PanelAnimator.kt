package app.core

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator

/** Opens and closes the details panel above a film or series grid. */
object PanelAnimator {
    /**
     * Animates panel's height to panelHeight and the grid's top margin to gridMargin over 220 ms.
     * Frames and the end values apply only while isCurrent() is true, so an animation of a screen
     * that changed state stops touching its views; a panel closed to 0 is hidden at the end.
     */
    @JvmStatic
    fun animatePanelWidth(panel: View, grid: View, panelHeight: Int, gridMargin: Int, isCurrent: () -> Any?): ValueAnimator {
        val startHeight = panel.layoutParams.height.takeIf { it >= 0 } ?: panel.height
        val startMargin = (grid.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        if (panelHeight > 0) panel.visibility = View.VISIBLE
        fun apply(fraction: Float) {
            if (isCurrent() != true) return
            panel.layoutParams = panel.layoutParams.also {
                it.height = startHeight + ((panelHeight - startHeight) * fraction).toInt()
            }
            (grid.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.topMargin = startMargin + ((gridMargin - startMargin) * fraction).toInt()
                grid.layoutParams = it
            }
        }
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 220L
            interpolator = DecelerateInterpolator()
            addUpdateListener { apply(it.animatedFraction) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    apply(1f)
                    if (panelHeight == 0 && isCurrent() == true) panel.visibility = View.GONE
                }
            })
            start()
        }
    }
}
