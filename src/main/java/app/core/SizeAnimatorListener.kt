/*
 * Turns ValueAnimator frames into layout sizes on ModernSeriesFragment's views, with mode choosing
 * the views and the dimension. Modes 1 and 3 write the animated width to the player container, the
 * poster and both background gradients. Mode 0, mode 2, mode 4 and any other value write the
 * animated height to detailPanel. Every path casts animatedValue to Int, so the animator must
 * produce ints, as ValueAnimator.ofInt does, or the cast throws. Each write reassigns
 * layoutParams, which requests a new layout on every frame.
 */
package app.core

import android.animation.ValueAnimator
import android.view.View
import android.widget.FrameLayout

class SizeAnimatorListener(val target: ModernSeriesFragment, val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(it: ValueAnimator) {
        when (mode) {
            0 -> {
                target.detailPanel.updateLayoutAnimated(it)
            }
            1 -> {
                val width = it.animatedValue as Int
                target.playerContainer.updateWidthFromAnimatedValue(width)
                target.posterView.updateWidthFromAnimatedValue(width)
                target.backgroundGradientLeft.updateWidthFromAnimatedValue(width)
                target.backgroundGradientBottom.updateWidthFromAnimatedValue(width)
            }
            2 -> {
                target.detailPanel.updateHeightFromAnimatedValue(it)
            }
            3 -> {
                val width = it.animatedValue as Int
                target.playerContainer.updateWidthFromAnimatedValue(width)
                target.posterView.updateWidthFromAnimatedValue(width)
                target.backgroundGradientLeft.updateWidthFromAnimatedValue(width)
                target.backgroundGradientBottom.updateWidthFromAnimatedValue(width)
            }
            4 -> {
                val panel = target.detailPanel
                val layoutParams = panel.layoutParams
                // The same height write as mode 0, done inline.
                layoutParams.height = it.animatedValue as Int
                panel.layoutParams = layoutParams
            }
            else -> {
                target.detailPanel.update(it)
            }
        }
    }

    private fun View.update(it: ValueAnimator) {
        val params = layoutParams
        params.height = it.animatedValue as Int
        layoutParams = params
    }

    private fun View.updateWidthFromAnimatedValue(width: Int) {
        // The cast requires these views to sit directly in a FrameLayout. Any other parent makes
        // it throw.
        val params = layoutParams as FrameLayout.LayoutParams
        params.width = width
        layoutParams = params
    }

    private fun View.updateLayoutAnimated(it: ValueAnimator) {
        val value = it.animatedValue as Int
        val params = layoutParams
        params.height = value
        layoutParams = params
    }

    private fun View.updateHeightFromAnimatedValue(it: ValueAnimator) {
        val value = it.animatedValue as Int
        val params = layoutParams
        params.height = value
        layoutParams = params
    }
}
