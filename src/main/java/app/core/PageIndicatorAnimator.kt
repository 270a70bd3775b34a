/*
 * On every frame, the view at index animatedValue % 3 is set to full opacity and every other view
 * is dimmed to 0.3. Null entries in views are skipped. The three mode branches do the same work,
 * except that mode 0 also reads the LoginActivity companion without using it.
 */
package app.core

import android.animation.ValueAnimator
import android.view.View

import com.renmerix.mooda.tv.activities.LoginActivity

/**
 * Highlights the view at index `value % 3` and dims the others.
 */
class PageIndicatorAnimator(
    val mode: Int,
    val views: List<*>,
) : ValueAnimator.AnimatorUpdateListener {

    @Suppress("UNUSED_VARIABLE")
    override fun onAnimationUpdate(animator: ValueAnimator) = when (mode) {
        0 -> {
            val companion = LoginActivity.Companion
            // For example, a value of 7 highlights index 1. Only indices 0 to 2 can be
            // highlighted, and a negative value leaves a negative remainder, so every view is
            // dimmed.
            val active = animator.animatedValue as Int
            views.iterator().withIndex().forEach { (i, view) ->
                (view as View?)?.alpha = if (i == active % 3) 1f else 0.3f
            }
        }
        1 -> {
            val active = animator.animatedValue as Int
            views.iterator().withIndex().forEach { (i, view) ->
                (view as View?)?.alpha = if (i == active % 3) 1f else 0.3f
            }
        }
        else -> {
            val active = animator.animatedValue as Int
            views.iterator().withIndex().forEach { (i, view) ->
                (view as View?)?.alpha = if (i == active % 3) 1f else 0.3f
            }
        }
    }
}
