/*
 * Handles key events for a multi-step dialog: it stores every view and value that
 * TvHelpers.showStep takes, so that a back release can redraw the previous step with the same
 * arguments. The mutable ChannelState2 index and the BooleanHolder are shared with those helpers,
 * so changes made here are seen by them. At index 0 the dialog is ended through
 * TvHelpers.dismissOnce instead.
 */
package app.core;

import app.core.ValueFunction;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class BackKeyListener3 implements DialogInterface.OnKeyListener {
    /**
     * Current step index; it is lowered in place on back, so every holder of this object sees the
     * change.
     */
    public final ChannelState2 state;
    /**
     * Passed unchanged to both dismissOnce and showStep.
     */
    public final BooleanHolder session;
    public final Dialog $dialog;
    public final ValueFunction callback;
    public final List $steps;
    public final StepIndicatorView $stepsContainer;
    public final TextView $titleTextView;
    public final Activity $activity;
    public final TextView $messageTextView;
    public final List buttons;
    public final TextView positiveView;
    public final TextView negativeView;
    public final boolean cancelable;
    public final LinearLayout titleView;
    public final boolean $addCloseButton;
    public final LinearLayout contentLayout;
    public final int $stepNumber;

    /**
     * Arguments are stored as given; the LinearLayout in 14th place becomes contentLayout and the
     * one in 16th place becomes titleView, matching the order showStep receives them.
     */
    public BackKeyListener3(ChannelState2 channelState2, BooleanHolder event, Dialog dialog, ValueFunction batchCallback,
            ArrayList batch, StepIndicatorView emptyPlaceholder, TextView packetSender, Activity content,
            TextView packetFactory, List outputs, TextView outputChannel, TextView outputService,
            boolean packetChecksumEnabled, LinearLayout candidatePreferSource, boolean z, LinearLayout contentStubId, int i) {
        this.state = channelState2;
        this.session = event;
        this.$dialog = dialog;
        this.callback = batchCallback;
        this.$steps = batch;
        this.$stepsContainer = emptyPlaceholder;
        this.$titleTextView = packetSender;
        this.$activity = content;
        this.$messageTextView = packetFactory;
        this.buttons = outputs;
        this.positiveView = outputChannel;
        this.negativeView = outputService;
        this.cancelable = packetChecksumEnabled;
        this.contentLayout = candidatePreferSource;
        this.$addCloseButton = z;
        this.titleView = contentStubId;
        this.$stepNumber = i;
    }

    // Keys 82 and 176 are consumed; key 4 on release goes one step back or closes the dialog.
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == 176 || keyCode == 82) {
            return true;
        }
        // Returning false lets the dialog handle every other key itself.
        if (keyCode != 4) {
            return false;
        }
        // Only action 1 (key up) acts; a key-down (action 0) still reaches the final return true,
        // so one press moves back exactly one step. For example, value 2 becomes 1 and step 1 is
        // shown.
        if (event.getAction() == 1) {
            // With no steps left, the dialog finishes with DismissReason.LATER instead of going
            // back.
            if (this.state.value == 0) {
                TvHelpers.dismissOnce(this.session, this.$dialog, this.callback, DismissReason.LATER);
            } else {
                // The index is lowered before showStep gets the same state object, so showStep
                // sees the new value.
                this.state.value--;
                TvHelpers.showStep(this.state, this.session, this.$dialog, this.callback, (ArrayList) this.$steps,
                        this.$stepsContainer, this.$titleTextView, this.$activity, this.$messageTextView, this.buttons,
                        this.positiveView, this.negativeView, this.cancelable, this.contentLayout, this.$addCloseButton,
                        this.titleView, this.$stepNumber);
            }
        }
        // Consuming both down and up events keeps the dialog's default back handling from running.
        return true;
    }
}
