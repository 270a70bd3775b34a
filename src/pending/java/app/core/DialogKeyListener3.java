/*
 * Back-key handler for a multi-step dialog. On release of Back it moves host.value down by one
 * step and redraws through DialogHelper.showStep, using the views and settings captured by the
 * constructor. When already at step 0 it dismisses once with DismissReason.LATER. Every Back
 * event, press and release alike, is consumed, while other keys go on to the dialog's own
 * handling.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

public final class DialogKeyListener3 implements DialogInterface.OnKeyListener {
    /**
     * Holds everything showStep needs, so a step can be redrawn without looking anything up again.
     */
    public DialogKeyListener3(ChannelState2 host, BooleanHolder state, Dialog dialog, ValueFunction callback, List buttons,
            TextView titleView, TextView messageView, StepIndicatorView2 adapter, TextView closeView, Activity activity,
            ScrollView scrollView, LinearLayout container, boolean cancelable) {
        this.host = host;
        this.state = state;
        this.dialog = dialog;
        this.callback = callback;
        this.buttons = buttons;
        this.titleView = titleView;
        this.messageView = messageView;
        this.adapter = adapter;
        this.closeView = closeView;
        this.activity = activity;
        this.scrollView = scrollView;
        this.container = container;
        this.cancelable = cancelable;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;

        // Key code 4 is BACK; other keys return false so the dialog's default handling still runs.
        if (keyCode != 4) {
            return handled;
        } else {
            // Action 1 is ACTION_UP, so only an uncancelled release acts; the press returns true
            // as well, so the dialog never cancels itself on Back.
            if (event.getAction() == 1 && !event.isCanceled()) {
                if (this.host.value == 0) {
                    TvHelpers.dismissOnce(this.state, this.dialog, this.callback, DismissReason.LATER);
                } else {
                    // The step is lowered before showStep, so it draws the previous step; going
                    // from step 2 gives step 1.
                    --this.host.value;
                    DialogHelper.showStep(this.host, this.state, this.dialog, this.callback, this.buttons, this.titleView, this.messageView, this.adapter, this.closeView, this.activity, this.scrollView, this.container, this.cancelable);
                }
            }

            return true;
        }
    }

    public final ChannelState2 host;
    public final BooleanHolder state;
    public final Dialog dialog;
    public final ValueFunction callback;
    public final List buttons;
    public final TextView titleView;
    public final TextView messageView;
    public final StepIndicatorView2 adapter;
    public final TextView closeView;
    public final Activity activity;
    public final ScrollView scrollView;
    public final LinearLayout container;
    public final boolean cancelable;
}
