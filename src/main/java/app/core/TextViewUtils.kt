package app.core

import android.util.TypedValue
import android.widget.TextView

object TextViewUtils {
    /** Sets the text size in pixels, so sizes computed from the screen apply as they are. */
    @JvmStatic
    fun applySizePx(view: TextView, px: Int) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, px.toFloat())
    }
}
