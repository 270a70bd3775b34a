/*
 * Builds the content of the remote-control tutorial dialog. showTutorialStep reads the step id at
 * the current position of steps and fills in the title, body, progress line and remote highlight.
 * It then rebuilds a preview row of chips with addTutorialChip and a button row with
 * addTutorialButton. The step and choice actions it creates get the same stepIndex and dismissed
 * holders and the same views, so the dialog's state lives in those shared objects rather than
 * here. dismissEditor uses a BooleanHolder to make dismissal happen at most once.
 */
package app.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.core.AppUtils.Companion.createButtonBackground
import app.core.AppUtils.Companion.dpToPx
import com.renmerix.mooda.tv.R
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.URL
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import org.xmlpull.v1.XmlPullParser

// The tutorial dialog's steps, chips and buttons. Moved out of AppUtils: it needs names that nothing else there does.
object TutorialDialog {
    // Bit 0x20 of defaultsMask resets highlighted to false, bit 0x40 resets weight to 1.
    @JvmStatic
    fun addTutorialChip(
        layout: LinearLayout,
        activity: Activity,
        rounded: Boolean,
        accentColor: Int,
        text: String,
        highlighted: Boolean,
        weight: Float,
        defaultsMask: Int
    ) {
        // Mask 0x20 forces highlighted off and 0x40 forces weight to 1, so 96 does both and 64
        // keeps highlighted.
        val isHighlighted = if ((defaultsMask and 0x20) != 0) false else highlighted
        val chipWeight = if ((defaultsMask and 0x40) != 0) 1.0f else weight
        val chip = TextView(activity)
        chip.text = text
        chip.textSize = 13.0f
        // Gravity 17 is Gravity.CENTER and colour -1 is opaque white, so the label is centred
        // white text on up to two lines.
        chip.gravity = 17
        chip.setTextColor(-1)
        chip.maxLines = 2
        val background = GradientDrawable()
        // A rounded style gives chips 9dp corners and the flat style gives 4dp, matching the 11dp
        // and 5dp radii the buttons use.
        background.cornerRadius = dpToPx(activity, if (rounded) 9 else 4).toFloat()
        // Highlighted chips take the accent colour at alpha 100 when rounded and 65 when flat. The
        // others get a fixed fill that depends only on the style.
        background.setColor(
            if (isHighlighted) ColorUtils.withAlpha(accentColor, if (rounded) 100 else 65)
            else if (rounded) -14273980 else -13619152
        )
        // The 1dp border uses the accent colour only on highlighted chips, so the highlighted chip
        // stands out by its outline as well as its fill.
        background.setStroke(dpToPx(activity, 1), if (!isHighlighted) -11312781 else accentColor)
        chip.background = background
        // The width is 0 and the row is split by weight. Step 5's chips use weights 1, 0.55
        // and 0.45, that is 50%, 27.5% and 22.5%.
        val params = LinearLayout.LayoutParams(0, dpToPx(activity, 50), chipWeight)
        // Every chip, including the last, gets a 7dp end margin, so the row's weights share the
        // width left after those margins.
        params.marginEnd = dpToPx(activity, 7)
        layout.addView(chip, params)
    }

    @JvmStatic
    fun dismissEditor(editingFlag: BooleanHolder, dialog: Dialog, onSave: ValueFunction, requiredForm: SSOTVStateForm) {
        // A true flag means dismissal already ran, so later calls change nothing.
        if (editingFlag.value) {
            return
        }
        // The flag becomes true before dismissing, so repeated triggers run dismiss and onSave
        // only once.
        editingFlag.value = !editingFlag.value
        dialog.dismiss()
        onSave.invoke(requiredForm)
    }

    @JvmStatic
    fun showTutorialStep(
        stepIndex: ChannelState2,
        dismissed: BooleanHolder,
        dialog: Dialog,
        onFinish: ValueFunction,
        steps: ArrayList<*>,
        remoteView: RemoteTutorialView,
        progressText: TextView,
        activity: Activity,
        titleText: TextView,
        stepTexts: List<*>,
        bodyText: TextView,
        introText: TextView,
        isFirstRun: Boolean,
        previewRow: LinearLayout,
        rounded: Boolean,
        buttonRow: LinearLayout,
        accentColor: Int
    ) {
        // steps holds step ids and stepIndex is a position in it. stepTexts is indexed by step
        // id, so it needs an entry for every id used.
        val step = (steps[stepIndex.value] as Number).toInt()
        // Remote highlight shown for each tutorial step
        val remoteStep = when (step) {
            // Several step ids share one remote highlight. For example, steps 5, 7 and 8 all
            // highlight position 1, and an id without a case, such as 2, is passed through
            // unchanged.
            4 -> 3
            5, 7, 8 -> 1
            6 -> 5
            else -> step
        }
        remoteView.setStep(remoteStep)
        // The position is zero-based and is shown one-based, so position 0 of six steps is shown
        // as 1 of 6.
        progressText.text = activity.getString(R.string.remote_tutorial_progress, stepIndex.value + 1, steps.size)
        // Each stepTexts entry pairs the title string resource (first) with the body string
        // resource (second).
        titleText.setText(((stepTexts[step] as SelectedItem<*, *>).first as Number).toInt())
        bodyText.setText(((stepTexts[step] as SelectedItem<*, *>).second as Number).toInt())
        // Visibility 0 is VISIBLE and 8 is GONE. The intro shows only on a first run's opening
        // position, and the preview row shows only for step ids 4 and up.
        introText.visibility = if (stepIndex.value == 0 && isFirstRun) 0 else 8
        previewRow.visibility = if (step >= 4) 0 else 8
        // The row is cleared on every call so that going back or forward does not stack chips.
        previewRow.removeAllViews()
        when (step) {
            4 -> {
                // Masks 96 and 64 both force weight 1, so the 0.0 weights passed here are never
                // used. Step 4's three chips each take a third of the row, and only the back chip
                // is highlighted.
                addTutorialChip(previewRow, activity, rounded, accentColor, activity.getString(R.string.menu_live_tv), false, 0.0f, 96)
                addTutorialChip(previewRow, activity, rounded, accentColor, TextHelpers.concat("\u2190 ", activity.getString(R.string.back)), true, 0.0f, 64)
                addTutorialChip(previewRow, activity, rounded, accentColor, activity.getString(R.string.first_run_dashboard), false, 0.0f, 96)
            }
            5 -> {
                addTutorialChip(
                    previewRow, activity, rounded, accentColor,
                    TextHelpers.concat3("1  ", activity.getString(R.string.first_run_preview_channel), "   \u2661"), true, 0.0f, 64
                )
                addTutorialChip(previewRow, activity, rounded, accentColor, "OK \u2193", false, 0.55f, 32)
                addTutorialChip(previewRow, activity, rounded, accentColor, "\u2665", false, 0.45f, 32)
            }
            6 -> {
                // The weights are 1, 0.55 and 1.4, a total of 2.95, so the movies chip gets about
                // 34% and the favourites chip about 47%.
                addTutorialChip(previewRow, activity, rounded, accentColor, activity.getString(R.string.menu_movies), true, 0.0f, 64)
                addTutorialChip(previewRow, activity, rounded, accentColor, "OK \u2193", false, 0.55f, 32)
                addTutorialChip(
                    previewRow, activity, rounded, accentColor,
                    TextHelpers.concat("\u2665 ", activity.getString(R.string.add_to_favorites)), false, 1.4f, 32
                )
            }
            7 -> {
                addTutorialChip(
                    previewRow, activity, rounded, accentColor,
                    TextHelpers.concat("\u2713 1  ", activity.getString(R.string.first_run_preview_channel)), true, 0.0f, 64
                )
                addTutorialChip(
                    previewRow, activity, rounded, accentColor,
                    TextHelpers.concat("\u2193 ", activity.getString(R.string.remote_tutorial_target)), false, 0.0f, 96
                )
                // The arrow points left in the flat style and right in the rounded style. The
                // weights 1, 1 and 1.35 give this chip about 40% of the row.
                addTutorialChip(
                    previewRow, activity, rounded, accentColor,
                    TextHelpers.concat(if (!rounded) "\u2190 " else "\u2192 ", activity.getString(R.string.move_to_position)),
                    false, 1.35f, 32
                )
            }
            8 -> {
                // Step 8 shows two highlighted chips of weight 1 beside a 1.4 chip, so the
                // favourites target takes about 41% of the width.
                addTutorialChip(previewRow, activity, rounded, accentColor, "\u2713 1", true, 0.0f, 64)
                addTutorialChip(previewRow, activity, rounded, accentColor, "\u2713 2", true, 0.0f, 64)
                addTutorialChip(
                    previewRow, activity, rounded, accentColor,
                    TextHelpers.concat("\u2192 ", activity.getString(R.string.to_favorites)), false, 1.4f, 32
                )
            }
            else -> {}
        }
        // The button row is rebuilt on every call for the same reason as the preview row, so it
        // never keeps buttons from an earlier position.
        buttonRow.removeAllViews()
        // Only the first position of a first run shows the never, later and start choices.
        if (stepIndex.value == 0 && isFirstRun) {
            // Both choices use TutorialChoiceAction and differ only in the code passed, 1 for
            // never and 2 for later. Each gets the shared dismissed flag, the dialog and onFinish.
            addTutorialButton(buttonRow, activity, accentColor, rounded, R.string.remote_tutorial_never, TutorialChoiceAction(dismissed, dialog, onFinish, 1))
            addTutorialButton(buttonRow, activity, accentColor, rounded, R.string.remote_tutorial_later, TutorialChoiceAction(dismissed, dialog, onFinish, 2))
            addTutorialButton(
                buttonRow, activity, accentColor, rounded, R.string.remote_tutorial_start,
                TutorialStepAction(
                    stepIndex, steps, remoteView, progressText, activity, titleText, stepTexts, bodyText, introText,
                    isFirstRun, previewRow, rounded, buttonRow, accentColor, dismissed, dialog, onFinish
                )
            )
        } else {
            // The back and forward actions are both TutorialStepAction and are told apart only by
            // the order of their constructor arguments, so that order must not be changed.
            addTutorialButton(
                buttonRow, activity, accentColor, rounded, R.string.back,
                TutorialStepAction(
                    stepIndex, dismissed, dialog, onFinish, steps, remoteView, progressText, activity, titleText,
                    stepTexts, bodyText, introText, isFirstRun, previewRow, rounded, buttonRow, accentColor
                )
            )
            // At the last position the forward button reads finish instead of next. A single-step
            // list therefore shows back and finish together.
            addTutorialButton(
                buttonRow, activity, accentColor, rounded,
                if (stepIndex.value == steps.lastIndex) R.string.remote_tutorial_finish else R.string.remote_tutorial_next,
                TutorialStepAction(
                    stepIndex, steps, dismissed, dialog, onFinish, remoteView, progressText, activity, titleText,
                    stepTexts, bodyText, introText, isFirstRun, previewRow, rounded, buttonRow, accentColor
                )
            )
        }
        // Focus goes to the last button (start, next or finish), so pressing OK moves forward
        // by default.
        val lastButton = buttonRow.getChildAt(buttonRow.childCount - 1)
        lastButton?.requestFocus()
    }

    @JvmStatic
    fun addTutorialButton(
        layout: LinearLayout,
        activity: Activity,
        accentColor: Int,
        rounded: Boolean,
        labelRes: Int,
        onClick: ClickCallback
    ) {
        val label = activity.getString(labelRes)
        val button = TextView(activity)
        button.text = label
        button.textSize = 13.0f
        button.gravity = 17
        button.setTextColor(-1)
        button.isFocusable = true
        button.isClickable = true
        // The 94dp minimum width keeps short labels such as back from producing narrow buttons
        // beside longer ones.
        button.minWidth = dpToPx(activity, 94)
        button.setPadding(dpToPx(activity, 12), dpToPx(activity, 10), dpToPx(activity, 12), dpToPx(activity, 10))
        val cornerRadius = dpToPx(activity, if (rounded) 11 else 5).toFloat()
        val borderWidth = dpToPx(activity, 1)
        // The first matching state wins and an empty state set matches everything, so the
        // default background must be added last.
        val background = StateListDrawable()
        // The focused and pressed states build the same highlighted background, so a remote's
        // focus and a touch press look alike.
        background.addState(intArrayOf(android.R.attr.state_focused), createButtonBackground(cornerRadius, accentColor, rounded, borderWidth, true))
        background.addState(intArrayOf(android.R.attr.state_pressed), createButtonBackground(cornerRadius, accentColor, rounded, borderWidth, true))
        background.addState(IntArray(0), createButtonBackground(cornerRadius, accentColor, rounded, borderWidth, false))
        button.background = background
        // The caller's ClickCallback is wrapped in a ClickListenerAdapter with kind 7 rather than
        // being set directly.
        button.setOnClickListener(ClickListenerAdapter(7, onClick))
        // -2 is WRAP_CONTENT in both directions. Buttons size to their labels, have no weights and
        // are spaced by an 8dp start margin.
        val params = LinearLayout.LayoutParams(-2, -2)
        params.marginStart = dpToPx(activity, 8)
        layout.addView(button, params)
    }
}
