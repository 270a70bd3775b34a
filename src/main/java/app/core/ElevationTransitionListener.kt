/*
 * Drives a view's scale, elevation and vertical offset from captured start values toward a target
 * state on each animator tick, using the animated value as the blend factor.
 */
package app.core

import android.animation.ValueAnimator
import android.view.View

class ElevationTransitionListener(
    private val view: View,
    private val target: TransitionState,
    private val startScaleX: Float,
    private val startScaleY: Float,
    private val startElevation: Float,
    private val startTranslationY: Float
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val state = ViewTransitions.pendingAnimations[view] ?: return
        // Identity, not equality: once another state object is pending for this view, or none is,
        // this animation stops writing to it.
        if (state !== target) return

        val factor = animation.animatedValue as Float
        view.scaleX = startScaleX + (target.scale - startScaleX) * factor
        view.scaleY = startScaleY + (target.scale - startScaleY) * factor
        view.translationZ = startElevation + (target.lift - startElevation) * factor
        view.translationY = startTranslationY + (target.offset - startTranslationY) * factor
    }
}
