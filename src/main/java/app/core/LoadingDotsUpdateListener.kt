package app.core

import android.animation.ValueAnimator
import android.view.View

/**
 * Steps the three loading dots: the animator's value (0 to 3) lights one dot, the others dim.
 * Kind 1 is the series screen's loading overlay.
 */
class LoadingDotsUpdateListener(private val kind: Int, private val dots: List<View?>) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val lit = (animation.animatedValue as Int) % dots.size
        dots.forEachIndexed { index, dot -> dot?.alpha = if (index == lit) 1f else 0.3f }
    }
}
