/*
 * Drives a side-panel expand or collapse from a running int animator. Each frame sets the side
 * panel's width to the animated value, moves the details panel's start margin from
 * shellCollapsedMargin toward shellExpandedMargin, moves shell's start margin from
 * recyclerExpandedMargin toward recyclerCollapsedMargin, and sets the alpha of every view in
 * alphaViews. animationType 0 targets a ModernSeriesFragment and any other value a
 * ModernVodFragment, and both branches do the same work.
 */
package app.core

import android.animation.ValueAnimator
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

class FadeSlideAnimListener(
    val fragment: Fragment,
    val view: View,
    val shell: RecyclerView,
    val finalAlpha: Float,
    val isShellVisible: Boolean,
    val alphaViews: List<View>,
    val shellCollapsedMargin: Int,
    val shellExpandedMargin: Int,
    val recyclerExpandedMargin: Int,
    val recyclerCollapsedMargin: Int,
    val animationType: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (animationType) {
            0 -> {
                val self = fragment as ModernSeriesFragment
                // Frames are skipped once the fragment shows a different view than the one
                // captured at construction, so a recreated view is never resized by a stale
                // animator.
                if (self.view == view) {
                    val fraction = animation.animatedFraction
                    // The animator must produce Int values, for example one built with ofInt,
                    // otherwise this cast throws.
                    val width = animation.animatedValue as Int
                    val panel = self.cardView
                    if (panel != null) {
                        val params = panel.layoutParams
                        params?.width = width
                        panel.layoutParams = params
                    }
                    val shellParams = (self.detailPanel.layoutParams as RelativeLayout.LayoutParams).apply {
                        // Linear blend from collapsed to expanded: with collapsed 0, expanded 200
                        // and fraction 0.25 the margin is 50, and toInt truncates toward zero.
                        marginStart = ((shellExpandedMargin - shellCollapsedMargin) * fraction + shellCollapsedMargin).toInt()
                    }
                    self.detailPanel.layoutParams = shellParams
                    val recyclerParams = (shell.layoutParams as RelativeLayout.LayoutParams).apply {
                        // Runs the opposite way: fraction 0 gives recyclerExpandedMargin and
                        // fraction 1 gives recyclerCollapsedMargin.
                        marginStart = ((recyclerCollapsedMargin - recyclerExpandedMargin) * fraction + recyclerExpandedMargin).toInt()
                    }
                    shell.layoutParams = recyclerParams
                    // The alpha starts at 0 when isShellVisible is true and at 1 otherwise.
                    val startAlpha = if (isShellVisible) 0.0f else 1.0f
                    val nextAlpha = RegexUtils.interpolate(startAlpha, finalAlpha, fraction, finalAlpha)
                    alphaViews.forEach { it.alpha = nextAlpha }
                }
            }
            else -> {
                val self = fragment as ModernVodFragment
                if (self.view == view) {
                    // Same steps as type 0, using the VOD fragment's side panel and details panel.
                    val fraction = animation.animatedFraction
                    val width = animation.animatedValue as Int
                    val panel = self.errorView
                    if (panel != null) {
                        val params = panel.layoutParams
                        params?.width = width
                        panel.layoutParams = params
                    }
                    val shellParams = (self.detailsPanel.layoutParams as RelativeLayout.LayoutParams).apply {
                        marginStart = ((shellExpandedMargin - shellCollapsedMargin) * fraction + shellCollapsedMargin).toInt()
                    }
                    self.detailsPanel.layoutParams = shellParams
                    val recyclerParams = (shell.layoutParams as RelativeLayout.LayoutParams).apply {
                        marginStart = ((recyclerCollapsedMargin - recyclerExpandedMargin) * fraction + recyclerExpandedMargin).toInt()
                    }
                    shell.layoutParams = recyclerParams
                    val startAlpha = if (isShellVisible) 0.0f else 1.0f
                    val nextAlpha = RegexUtils.interpolate(startAlpha, finalAlpha, fraction, finalAlpha)
                    alphaViews.forEach { it.alpha = nextAlpha }
                }
            }
        }
    }
}
