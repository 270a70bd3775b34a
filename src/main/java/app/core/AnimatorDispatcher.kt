/*
 * Lets one ValueAnimator update listener drive several unrelated animations, picked by the integer
 * mode. On each frame, target is cast to the type that mode expects and the animator's current
 * value is written into it. If target does not match the mode, the cast throws on the first frame.
 */
package app.core

import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.WindowDecorActionBar
import androidx.media3.ui.DefaultTimeBar

/**
 * Animator update listener whose behaviour is selected by [mode]; [target] is the animated object.
 */
class AnimatorDispatcher(
    val target: Any,
    val mode: Int,
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * Mode 6 matches no numbered branch, so listeners built this way always reach the else branch.
     */
    constructor(holder: ContentInfoHolder, view: View) : this(holder, 6)

    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (mode) {
            0 -> (target as DefaultTimeBar).let {
                // The time bar keeps its scrubber scale private; it is set and the bar redrawn.
                LibraryFields.set(it, "scrubberScale", animator.animatedValue as Float)
                it.invalidate()
            }
            1 -> (target as ExposedDropdownMenuDelegate).endIcon.alpha = animator.animatedValue as Float
            2 -> (target as Drawable).alpha = animator.animatedValue as Int
            3 -> {
                val parent = (target as DashboardFragment).playerContainer
                val params = parent!!.layoutParams as FrameLayout.LayoutParams
                params.height = animator.animatedValue as Int
                // Assigning the params back, rather than only mutating them, requests a layout so
                // the new height is applied.
                parent.layoutParams = params
            }
            4 -> (target as SpinnerProgressView).let {
                it.rotation = animator.animatedValue as Float
                it.invalidate()
            }
            5 -> (target as LoadingSpinnerView).let {
                it.rotation = animator.animatedValue as Float
                it.invalidate()
            }
            else -> {
                // The animated value is unused here; each frame only invalidates the parent of the
                // action bar's container view.
                val parent = LibraryFields.get((target as ContentInfoHolder).impl as WindowDecorActionBar, "mContainerView") as View
                (parent.parent as View).invalidate()
            }
        }
    }
}
