/*
 * Resizes views of a ModernVodFragment on every animation frame, reading the animator's current
 * value as an Int size in pixels. The mode given at construction picks the target: 0, 2, 3 and any
 * other unlisted value set the details panel's height, while 1 and 4 set one shared width on the
 * trailer container, poster image and both background gradients. Each step reads the view's layout
 * params, changes one dimension and assigns them back, because assigning them is what makes the
 * view lay out again at the new size.
 */
package app.core

import android.animation.ValueAnimator
import android.widget.FrameLayout

/**
 * The animator must produce Int values (for example from ValueAnimator.ofInt), otherwise the casts
 * below throw; a linear 0 to 600 animation at its midpoint yields 300.
 */
class AnimationSizeListener(private val holder: ModernVodFragment, private val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (this.mode) {
            0 -> {
                // With a 0 to 600 animation at its midpoint, the panel becomes 300 px tall.
                val height = animation.animatedValue as Int
                val lp = this.holder.detailsPanel.layoutParams
                lp.height = height
                this.holder.detailsPanel.layoutParams = lp
            }
            1 -> {
                val width = animation.animatedValue as Int
                // This cast only holds while these views sit inside a FrameLayout; another parent
                // type throws ClassCastException.
                val trailerLp = this.holder.trailerContainer.layoutParams as FrameLayout.LayoutParams
                trailerLp.width = width
                this.holder.trailerContainer.layoutParams = trailerLp
                val posterLp = this.holder.posterImage.layoutParams as FrameLayout.LayoutParams
                posterLp.width = width
                this.holder.posterImage.layoutParams = posterLp
                // Both gradient views are nullable on the holder, and the !! throws if either is
                // missing when this mode runs.
                val gradientLeftLp = this.holder.backgroundGradientLeft!!.layoutParams as FrameLayout.LayoutParams
                gradientLeftLp.width = width
                this.holder.backgroundGradientLeft!!.layoutParams = gradientLeftLp
                val gradientBottomLp = this.holder.backgroundGradientBottom!!.layoutParams as FrameLayout.LayoutParams
                gradientBottomLp.width = width
                this.holder.backgroundGradientBottom!!.layoutParams = gradientBottomLp
            }
            // Modes 2 and 3 do the same work as mode 0.
            2 -> {
                val lp = this.holder.detailsPanel.layoutParams
                lp.height = animation.animatedValue as Int
                this.holder.detailsPanel.layoutParams = lp
            }
            3 -> {
                val height = animation.animatedValue as Int
                val lp = this.holder.detailsPanel.layoutParams
                lp.height = height
                this.holder.detailsPanel.layoutParams = lp
            }
            4 -> {
                // Mode 4 applies the same width to the same four views as mode 1.
                val width = animation.animatedValue as Int
                val trailerLp = this.holder.trailerContainer.layoutParams as FrameLayout.LayoutParams
                trailerLp.width = width
                this.holder.trailerContainer.layoutParams = trailerLp
                val posterLp = this.holder.posterImage.layoutParams as FrameLayout.LayoutParams
                posterLp.width = width
                this.holder.posterImage.layoutParams = posterLp
                val gradientLeftLp = this.holder.backgroundGradientLeft!!.layoutParams as FrameLayout.LayoutParams
                gradientLeftLp.width = width
                this.holder.backgroundGradientLeft!!.layoutParams = gradientLeftLp
                val gradientBottomLp = this.holder.backgroundGradientBottom!!.layoutParams as FrameLayout.LayoutParams
                gradientBottomLp.width = width
                this.holder.backgroundGradientBottom!!.layoutParams = gradientBottomLp
            }
            else -> {
                // Any mode not listed above falls back to resizing the details panel's height.
                val lp = this.holder.detailsPanel.layoutParams
                lp.height = animation.animatedValue as Int
                this.holder.detailsPanel.layoutParams = lp
            }
        }
    }
}
