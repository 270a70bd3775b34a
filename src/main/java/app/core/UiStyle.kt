package app.core

import android.view.View
import android.view.ViewOutlineProvider

/**
 * Panel styling of the glossy settings screen, applied after the panel got its rounded
 * background.
 */
object UiStyle {
    /** Children are clipped to the panel's rounded background. */
    @JvmStatic
    fun stylePanel(panel: View) {
        panel.clipToOutline = true
    }

    /** The panel's outline, and so its edges and shadow, follows its background's shape. */
    @JvmStatic
    fun stylePanelEdges(panel: View) {
        panel.outlineProvider = ViewOutlineProvider.BACKGROUND
    }
}
