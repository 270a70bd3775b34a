package app.core

import android.view.View
import android.widget.ImageView

/**
 * A menu tile's focus look: the focused tile grows (large tiles, kind 0, 1.06; small ones 1.08),
 * takes the focused card background and, on large tiles, a stronger accent tint.
 */
class TileFocusListener(
    private val controller: TileController,
    private val card: View,
    private val accent: View?,
    private val preview: ImageView,
    private val kind: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        val host = controller.host
        if (!host.isAdded) return
        val scale = if (!hasFocus) 1f else if (kind == 0) 1.06f else 1.08f
        card.animate().scaleX(scale).scaleY(scale).setDuration(150L).start()
        card.background = host.buildCardBackground(if (kind == 0) 16 else 14, hasFocus)
        accent?.alpha = if (hasFocus) 0.45f else 0.18f
        preview.alpha = if (hasFocus) 1f else 0.85f
    }
}
