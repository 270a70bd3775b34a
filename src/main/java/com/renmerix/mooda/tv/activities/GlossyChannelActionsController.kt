/*
 * Builds a hidden, fixed-width vertical panel and adds it to the given root FrameLayout at a left
 * offset. The panel holds a bold title, a dimmer subtitle and a scrollable list of actions. It is
 * attached during construction, so the root must already exist and the panel starts out GONE until
 * other code shows it.
 */
package com.renmerix.mooda.tv.activities

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

class GlossyChannelActionsController(private val activity: Activity, root: FrameLayout, left: Int) {
    /**
     * Converts 228 dp to pixels, rounding to nearest; at density 2.0 that is 456.5, which
     * truncates to 456 after adding 0.5.
     */
    private val width = (228 * activity.resources.displayMetrics.density + 0.5f).toInt()
    val container = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL; tag = "glossy_channel_actions"; setPadding(dpToPx(10), dpToPx(15), dpToPx(12), dpToPx(12)); visibility = View.GONE; layoutDirection = View.LAYOUT_DIRECTION_LOCALE }
    private val titleView = TextView(activity).apply { textSize = 14f; setTextColor(0xFFFFFFFF.toInt()); setTypeface(null, android.graphics.Typeface.BOLD); maxLines = 2 }
    private val subtitleView = TextView(activity).apply { textSize = 11f; setTextColor(0xFFB6C0D0.toInt()); setPadding(0, dpToPx(6), 0, dpToPx(10)) }
    private val actionsList = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }

    init {
        container.addView(titleView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        container.addView(subtitleView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        // The scroll area gets height 0 with weight 1, so it takes only the space left under the
        // title and subtitle. When there are more actions than fit, that area scrolls instead of
        // pushing the panel taller.
        container.addView(ScrollView(activity).apply { isFillViewport = false; isFocusable = false; addView(actionsList) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        // The root's left margin is set to left, so the panel sits that many pixels in from the
        // root's left edge at full height.
        root.addView(container, FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT).apply { this.leftMargin = left })
    }

    private fun dpToPx(dp: Int) = (dp * activity.resources.displayMetrics.density + 0.5f).toInt()
    /**
     * Pairs a key and a visible label with the callback to run when the action is chosen.
     */
    data class Action(val key: String, val label: String, val run: () -> Unit)
}
