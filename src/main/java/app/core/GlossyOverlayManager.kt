package app.core

import android.view.View

/** The glossy TV look of the loading overlay. */
object GlossyOverlayManager {
    /** Gives the overlay the glossy background gradient. */
    @JvmStatic
    fun applyStyle(overlay: View) {
        overlay.background = AppHelper.createBackgroundGradient(overlay.context)
    }
}
