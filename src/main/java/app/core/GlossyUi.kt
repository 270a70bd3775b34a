package app.core

import android.view.View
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
}
