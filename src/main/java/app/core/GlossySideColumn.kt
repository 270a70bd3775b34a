package app.core

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renmerix.mooda.tv.R

// The side column the film and series screens build in glossy TV mode: a header row, a back
// button, the category list and a search field, [width] wide at the screen's start.

/** The header row at the top of the column; the screen fills it. */
fun addHeaderRow(context: Context, root: RelativeLayout, width: Int): LinearLayout {
    val row = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        id = View.generateViewId()
        setPadding(AppHelper.dpToPx(8, context), 0, AppHelper.dpToPx(8, context), 0)
    }
    root.addView(row, RelativeLayout.LayoutParams(width, AppHelper.dpToPx(48, context)))
    return row
}

/** A focusable text button of the column. */
private fun columnButton(context: Context, label: String): TextView = TextView(context).apply {
    id = View.generateViewId()
    text = label
    setTextColor(Color.WHITE)
    textSize = 13f
    gravity = Gravity.CENTER_VERTICAL
    isFocusable = true
    isFocusableInTouchMode = false
    isClickable = true
    background = UiUtils2.createFocusDrawable(context)
    setPadding(AppHelper.dpToPx(12, context), 0, AppHelper.dpToPx(12, context), 0)
}

fun createBackButton(context: Context): TextView = columnButton(context, "\u2190 " + context.getString(R.string.back))

/** The column's search entry: a button that opens the screen's search. */
fun createSearchField(hint: Int, context: Context): TextView = columnButton(context, "\u2315 " + context.getString(hint))

/** The vertical category list of the column. */
fun createVodRecycler(context: Context): RecyclerView = RecyclerView(context).apply {
    id = View.generateViewId()
    layoutManager = LinearLayoutManager(context)
    itemAnimator = null
    isFocusable = true
    descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
    clipToPadding = false
    setPadding(0, 0, 0, AppHelper.dpToPx(24, context))
}
