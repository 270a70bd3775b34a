package app.core

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.renmerix.mooda.tv.R

/** Focus behaviour of the glossy TV cards. */
object GlossyUi {
    /**
     * A focused catch-up card grows a little and shows its indicator in full; on leaving it, the
     * indicator goes back to what the bind set: half shown on a live programme, else hidden.
     */
    @JvmStatic
    fun decorateCatchupCard(card: View) {
        val indicator = card.findViewById<View>(R.id.selectedIndicator)
        val liveBadge = card.findViewById<View>(R.id.tv_active_badge)
        card.setOnFocusChangeListener { v, hasFocus ->
            val scale = if (hasFocus) 1.06f else 1f
            v.animate().scaleX(scale).scaleY(scale).setDuration(120).start()
            val live = liveBadge?.visibility == View.VISIBLE
            indicator?.visibility = if (hasFocus || live) View.VISIBLE else View.GONE
            indicator?.alpha = if (hasFocus) 1f else 0.5f
        }
    }

    /**
     * A track row's look for its selection and focus: the focused row takes the focus background;
     * in glossy TV mode it also grows a little and a selected track keeps the accent colour while
     * the row is not focused.
     */
    @JvmStatic
    fun applyTrackStyle(row: View, label: TextView, selected: Boolean, focused: Boolean) {
        row.setBackgroundResource(if (focused) R.drawable.bg_track_selected else R.drawable.bg_track_normal)
        if (!AppHelper.isGlossyTvMode(row.context)) return
        val scale = if (focused) 1.04f else 1f
        row.scaleX = scale
        row.scaleY = scale
        label.setTextColor(if (selected && !focused) AppHelper.getAccentColor(row.context) else Color.WHITE)
    }
}
