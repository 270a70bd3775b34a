package app.core

import android.view.View

/** Small view animations of the player overlays. */
object ViewEffects {
    /** Shows the view by fading it in from transparent. */
    @JvmStatic
    fun fadeIn(view: View) {
        view.animate().cancel()
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(200L).start()
    }
}
