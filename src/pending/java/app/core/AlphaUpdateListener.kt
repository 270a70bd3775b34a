/*
 * Feeds each animation frame's value to a ShadowDrawable as its progress, and stops the
 * controller's animations once the view is no longer shown.
 */
package app.core

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.View
import com.renmerix.mooda.tv.activities.GlossyTvController

class AlphaUpdateListener(
    private val view: View,
    private val controller: GlossyTvController,
    private val drawable: Drawable
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        if (!view.isShown) {
            controller.clearAnimations()
            return
        }
        // Drawables that are not a ShadowDrawable are left untouched, and an animated value that
        // is not a Float makes the cast throw.
        val progress = animator.animatedValue as Float
        (drawable as? ShadowDrawable)?.setProgress(progress)
    }
}
