/*
 * Handles the parental-control row of the context menu. When parental control is active, it closes
 * the menu and schedules a follow-up task on the main thread. Otherwise it toggles the setting at
 * once and relabels the row. The shared BooleanHolder is a one-shot latch, so repeated selections
 * from one menu schedule only one task.
 */
package com.renmerix.mooda.tv.activities

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import app.core.BooleanHolder
import app.core.UiTaskRunnable

internal class ContextMenuParentalToggle(
    private val activity: MainActivity,
    private val state: BooleanHolder,
    private val dialog: Dialog,
    private val view: TextView?
) : Function1<Boolean, Unit> {
    override fun invoke(isTouch: Boolean) {
        if (activity.parentalControlActive) {
            // A second selection after the latch is set returns here, so a key press and a click
            // cannot both post the task.
            if (state.value) return
            state.value = true
            MainActivity.debugLog("[PIN] Parental row selected; touch=$isTouch")
            dialog.dismiss()
            // Posts to the main looper 120 ms later, after the dismiss call has returned; isTouch
            // is passed through to the task unchanged.
            Handler(Looper.getMainLooper()).postDelayed(
                UiTaskRunnable(2, activity, isTouch),
                120L
            )
        } else {
            // Inactive case: the dialog stays open and the row text is refreshed in place; with a
            // null view only the toggle happens.
            activity.toggleParentalControl()
            view?.text = activity.getParentalControlLabel(true)
        }
    }
}
