/*
 * Handles the Back key while a stepped guide dialog is showing, and walks backwards through its
 * steps. The shared ChannelState2 counter holds the current step index. Back on step 0 closes the
 * dialog through TvHelpers.dismissOnce with CompletionState.LATER. On any later step it lowers the
 * counter and calls TvHelpers.showTimeshiftGuideStep to redraw the views for that step. All views
 * and callbacks are captured at construction and passed on unchanged.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public final class BackKeyListener2 implements DialogInterface.OnKeyListener {
    /**
     * Mutable step index shared with TvHelpers.showTimeshiftGuideStep; this listener reads and
     * writes its value field directly.
     */
    public final ChannelState2 counter;
    public final BooleanHolder controller;
    public final Dialog dialog;
    public final ValueFunction options;
    public final StepIndicatorView binding;
    public final LinearLayout container;
    public final LinearLayout buttonRow;
    public final TextView titleView;
    public final TextView messageView;
    public final List buttons;
    public final TextView positiveButton;
    public final TextView negativeButton;
    public final Activity activity;
    public final LinearLayout footer;
    /**
     * Only forwarded to showTimeshiftGuideStep when a step is redrawn.
     */
    public final int requestCode;

    public BackKeyListener2(ChannelState2 counter, StepIndicatorView binding, LinearLayout container, LinearLayout buttonRow, TextView titleView, TextView messageView, List buttons, TextView positiveButton, TextView negativeButton, Activity activity, LinearLayout footer, BooleanHolder controller, Dialog dialog, ValueFunction options, int requestCode) {
        this.counter = counter;
        this.controller = controller;
        this.dialog = dialog;
        this.options = options;
        this.binding = binding;
        this.container = container;
        this.buttonRow = buttonRow;
        this.titleView = titleView;
        this.messageView = messageView;
        this.buttons = buttons;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.activity = activity;
        this.footer = footer;
        this.requestCode = requestCode;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning false for other keys lets the dialog handle them as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Only the key release acts, but true is also returned for ACTION_DOWN, so the dialog
        // never handles Back itself and one press moves exactly one step.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            ChannelState2 counter = this.counter;
            int step = counter.value;
            StepIndicatorView binding = this.binding;
            LinearLayout container = this.container;
            LinearLayout buttonRow = this.buttonRow;
            TextView titleView = this.titleView;
            TextView messageView = this.messageView;
            List buttons = this.buttons;
            TextView positiveButton = this.positiveButton;
            TextView negativeButton = this.negativeButton;
            Activity activity = this.activity;
            LinearLayout footer = this.footer;
            BooleanHolder controller = this.controller;
            Dialog dialog = this.dialog;
            ValueFunction options = this.options;
            if (step == 0) {
                TvHelpers.dismissOnce(controller, dialog, options, CompletionState.LATER);
            } else {
                // The counter is lowered before the redraw so showTimeshiftGuideStep renders the
                // previous step; for example, Back on step 2 sets value to 1 and shows step 1.
                counter.value = step - 1;
                TvHelpers.showTimeshiftGuideStep(counter, binding, container, buttonRow, titleView, messageView, buttons, positiveButton, negativeButton, activity, footer, controller, dialog, options, this.requestCode);
            }
        }
        return true;
    }
}
