package app.core

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

/** View helpers of the film and series detail panels. */
object ResultKt2 {
    /**
     * Lays the shadow gradient (TrailerOverlayView) over the left edge of the backdrop or of the
     * trailer, between the picture and the info panel; once per container.
     */
    @JvmStatic
    fun addGradientOverlay(anchor: ImageView, content: FrameLayout, infoPanel: LinearLayout) {
        val container = anchor.parent as? FrameLayout ?: return
        for (i in 0 until container.childCount) {
            if (container.getChildAt(i) is TrailerOverlayView) return
        }
        val overlay: View = TrailerOverlayView(container, anchor, content, infoPanel)
        container.addView(overlay)
    }
}
