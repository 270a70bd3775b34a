package app.core

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

object ViewUtils {
    /**
     * Returns the first year (19xx or 20xx) found in [first], else in [second], or null.
     */
    fun extractYear(first: String?, second: String): String? {
        val text = first ?: ""
        // The second text is searched only when the first has no match. A null first text counts
        // as empty.
        val m = YEAR_PATTERN.find(text) ?: YEAR_PATTERN.find(second) ?: return null
        return m.value
    }

    /**
     * The lookarounds reject years inside longer digit runs, so "12019" has no match, but "2019x"
     * matches.
     */
    val YEAR_PATTERN = Regex("(?<!\\d)(?:19|20)\\d{2}(?!\\d)")

    /**
     * Re-parent a TextView to another layout and add margins (in dp).
     */
    fun addViewWithMargins(dst: FrameLayout, view: TextView, gravity: Int, marginTopDp: Int, marginRightDp: Int) {
        // The cast fails if the view has no parent.
        val parent = view.parent as ViewGroup
        parent.removeView(view)
        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            gravity
        )
        // This rounds dp to whole pixels. For example, 3 dp at density 1.5 gives 4.5 + 0.5, which
        // is 5 px.
        val px = { dpVal: Int ->
            (dpVal * dst.context.resources.displayMetrics.density + 0.5f).toInt()
        }
        lp.setMargins(px(0), px(marginTopDp), px(marginRightDp), px(0))
        dst.addView(view, lp)
    }
}
