/*
 * Builds a centered, dimmed dialog that shows a one-line title above one focusable row per channel
 * action. It uses either a "classic" theme-colored style or a glossy style built by AppHelper. All
 * work happens in the constructor, which first derives a dp converter and an accent color. It then
 * fills a vertical LinearLayout root with the title and action rows, wires each row to click and
 * key listeners, and finally configures the window. The dp converter, classic flag and root are
 * passed on to the show listener, and openingDownTime goes to the dialog-level key listener.
 */
package com.renmerix.mooda.tv.activities

import androidx.core.graphics.ColorUtils

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import app.core.AppHelper
import app.core.ClickHandler
import app.core.DialogShowListener5
import app.core.GridKeyListener
import app.core.QuickMenuKeyListener
import app.core.TitleCleaner
import app.core.ThemeManager
import com.renmerix.mooda.tv.R

internal class GlossyLiveQuickMenu(
    activity: Activity,
    title: String,
    openingDownTime: Long,
    actions: List<GlossyChannelActionsController.Action>,
    classic: Boolean = false
) : Dialog(activity) {
    companion object {
        const val NONE = 0

        /**
         * A selected background is a 5dp rounded rectangle filled with the accent at alpha 90 of
         * 255 and outlined by a 1dp accent stroke. An unselected one has a transparent fill and a
         * transparent stroke of the same width.
         */
        private fun createItemBackground(dp: (Int) -> Int, accent: Int, selected: Boolean): GradientDrawable {
            return GradientDrawable().apply {
                cornerRadius = dp(5).toFloat()
                setColor(if (selected) ColorUtils.setAlphaComponent(accent, 90) else Color.TRANSPARENT)
                setStroke(dp(1), if (selected) accent else Color.TRANSPARENT)
            }
        }
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Rounds to the nearest pixel, e.g. at density 2.625, dp(5) = 13.125 + 0.5 = 13.625, which
        // truncates to 13.
        val dp = { value: Int -> (value * activity.resources.displayMetrics.density + 0.5f).toInt() }
        val accent = if (classic) activity.getColor(ThemeManager.getThemeColor(activity)) else AppHelper.getAccentColor(activity)
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(12), dp(14), dp(12), dp(10))
            background = if (classic) {
                activity.getDrawable(R.drawable.bg_context_menu)
            } else {
                AppHelper.createBackgroundDrawable(activity, false, false, 16f, 6)
            }
            tag = if (classic) "classic_live_quick_menu" else "glossy_live_quick_menu"
        }

        root.addView(TextView(activity).apply {
            text = if (classic) {
                title
            } else {
                TitleCleaner.cleanTitle(title)
            }
            textSize = 15f
            setTextColor(Color.WHITE)
            setTypeface(null, Typeface.BOLD)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            // Zero top padding, because the root already pads 14dp above; the 12dp bottom padding
            // separates the title from the first row.
            setPadding(dp(8), NONE, dp(8), dp(12))
        }, LinearLayout.LayoutParams(-1, -2))

        actions.forEachIndexed { index, action ->
            root.addView(TextView(activity).apply {
                // The row's tag is the action key, so the row can be identified by its action.
                tag = action.key
                text = if (classic) action.label else TitleCleaner.toTitleCase(action.label)
                textSize = 14f
                setTextColor(Color.WHITE)
                gravity = Gravity.CENTER_VERTICAL
                setPadding(dp(10), dp(7), dp(10), dp(7))
                minHeight = dp(42)
                maxLines = 2
                background = if (classic) {
                    StateListDrawable().apply {
                        // StateListDrawable uses the first state that matches, so focused and
                        // pressed rows both get the selected look. The empty state array matches
                        // anything and must stay last, or it would hide the other states.
                        addState(intArrayOf(android.R.attr.state_focused), createItemBackground(dp, accent, true))
                        addState(intArrayOf(android.R.attr.state_pressed), createItemBackground(dp, accent, true))
                        addState(IntArray(0), createItemBackground(dp, accent, false))
                    }
                } else {
                    AppHelper.createButtonSelector(activity)
                }
                isFocusable = true
                // Lets rows take focus in touch mode too, so the focused background still applies.
                isFocusableInTouchMode = true
                setOnClickListener(ClickHandler(5, this@GlossyLiveQuickMenu, action))
                // Each row's key listener gets its index and the full action list.
                setOnKeyListener(GridKeyListener(index, actions, 1))
            }, LinearLayout.LayoutParams(-1, -2).apply { bottomMargin = dp(3) })
        }

        setContentView(root)
        setCancelable(true)
        // Both the back key and a tap outside the dialog dismiss it.
        setCanceledOnTouchOutside(true)
        setOnKeyListener(QuickMenuKeyListener(this, openingDownTime))
        window?.apply {
            // A transparent window background lets the root's own background show instead of the
            // default dialog frame.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.22f)
            // The width is fixed in dp and the height wraps to the number of rows.
            setLayout(dp(if (classic) 280 else 290), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setOnShowListener(DialogShowListener5(this, dp, classic, root))
    }
}
