/*
 * Draws a gradient shadow strip that tracks the left edge of the shown image or trailer player
 * inside a FrameLayout. On every pre-draw it recomputes that edge and resizes and repositions
 * itself. It also fixes the stacking order so it sits above the content view and below the info
 * panel. The listener is registered only while the view is attached.
 */
package app.core

import android.graphics.RectF
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.renmerix.mooda.tv.R

internal class TrailerOverlayView(
    private val container: FrameLayout,
    private val anchorView: ImageView,
    private val contentView: FrameLayout,
    private val infoPanel: LinearLayout
) : View(container.context), ViewTreeObserver.OnPreDrawListener {

    private val bounds = RectF()

    init {
        isClickable = false
        isFocusable = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
        background = GradientShadowDrawable(true)
        // Starts at 0x0 and non-interactive; the first pre-draw gives it a real size.
        layoutParams = FrameLayout.LayoutParams(0, 0)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(this)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(this)
        super.onDetachedFromWindow()
    }

    override fun onPreDraw(): Boolean {
        val host = contentView
        val imageRight: Float
        if (host.visibility == VISIBLE) {
            val player = host.findViewById<View>(R.id.trailerPlayerView)
            // With the trailer visible, the edge is the player's x inside contentView, shifted
            // into container coordinates.
            imageRight = host.x + (player?.x ?: 0f)
        } else {
            val imageView = anchorView
            val drawable = imageView.drawable
            if (drawable == null) {
                imageRight = imageView.x
            } else {
                // Mapping the drawable bounds through the image matrix gives where the image is
                // actually drawn. With bounds.left 40 and paddingLeft 8, the edge is x + 48.
                bounds.set(drawable.bounds)
                imageView.getImageMatrix().mapRect(bounds)
                imageRight = imageView.x + imageView.paddingLeft +
                    bounds.left.coerceAtLeast(0f)
            }
        }

        // This is 140 dp in pixels, capped at a third of the container: density 2 gives 280, a 600
        // px container caps it to 200, and the strip is 400 px centered on the edge.
        val width = (140 * context.resources.displayMetrics.density + 0.5f)
            .toInt()
            .coerceAtMost(container.width / 3)
        val params = layoutParams as FrameLayout.LayoutParams
        val left = imageRight.toInt() - width
        // Params are reassigned only on change, since each assignment requests another layout
        // pass.
        if (params.width != width * 2 ||
            params.height != container.height ||
            params.leftMargin != left
        ) {
            params.width = width * 2
            params.height = container.height
            params.leftMargin = left
            layoutParams = params
        }

        val overlayIndex = container.indexOfChild(this)
        val contentIndex = container.indexOfChild(host)
        if (overlayIndex < contentIndex || container.indexOfChild(this) > container.indexOfChild(infoPanel)) {
            bringToFront()
            infoPanel.bringToFront()
        }
        return true
    }
}
