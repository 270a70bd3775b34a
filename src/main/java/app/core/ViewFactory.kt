package app.core

import android.content.Context
import android.view.View
import android.widget.HorizontalScrollView

/** Views the dashboard menu builds in code. */
object ViewFactory {
    /**
     * [row] in a horizontal scroller without scroll bar or clipping (card shadows draw past it);
     * it fills the width, so weighted cards share it and fixed-width ones scroll.
     */
    @JvmStatic
    fun wrapHorizontalScroll(context: Context, row: View): HorizontalScrollView =
        HorizontalScrollView(context).apply {
            isHorizontalScrollBarEnabled = false
            isFillViewport = true
            clipChildren = false
            clipToPadding = false
            addView(row)
        }
}
