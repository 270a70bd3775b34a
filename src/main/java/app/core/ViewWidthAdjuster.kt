/*
 * Runs on every layout pass to keep the target's width and left margin tied to the parent's
 * current width and the anchor's position, so it follows resizes and moves.
 */
package app.core

import android.view.View
import android.widget.FrameLayout

/** Sizes [target] to twice the clamped width, centred on [anchor]'s left edge. */
internal class ViewWidthAdjuster(
    private val maxWidth: Int,
    private val parent: FrameLayout,
    private val target: View,
    private val anchor: FrameLayout,
) : View.OnLayoutChangeListener {

    override fun onLayoutChange(
        view: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Example: parent width 800 gives quarter 200. With maxWidth 150, clamped is 150, so the
        // width becomes 300 and the left margin becomes anchor.left − 150.
        val quarter = parent.width / 4
        val clamped = minOf(maxWidth, quarter)
        val params = target.layoutParams as FrameLayout.LayoutParams
        val width = params.width
        val doubled = clamped * 2
        // Params are only replaced when something changed, because assigning layoutParams requests
        // a new layout, which would call this listener again without end.
        if (width != doubled || params.leftMargin != anchor.left - clamped) {
            // Copying the old params keeps height, gravity and the other margins.
            val layoutParams = FrameLayout.LayoutParams(params).apply {
                this.width = doubled
                leftMargin = anchor.left - clamped
            }
            target.layoutParams = layoutParams
        }
    }
}
