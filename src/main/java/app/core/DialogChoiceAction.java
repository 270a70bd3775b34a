/*
 * Zero-argument callback that hands the stored viewer holder, dialog and value callback to
 * TvHelpers.dismissOnce together with a reason picked by the integer choice fixed at construction.
 * Choices 0 and 1 both pass DismissReason.NEVER, and 2 passes DismissReason.LATER. Choice 3 passes
 * CompletionState.NEVER, and any other value passes CompletionState.LATER, so dismissOnce is
 * reached with two different enum types.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.app.Dialog;

public final class DialogChoiceAction extends kotlin.jvm.internal.Lambda implements Function0 {
    /**
     * Selects the branch in invoke; it is set once by the constructor and never changed
     * afterwards.
     */
    public final int choice;
    public final BooleanHolder viewer;
    public final ValueFunction callback;
    public final Dialog dialog;

    public DialogChoiceAction(BooleanHolder viewer, Dialog dialog, ValueFunction callback, int choice) {
        // Arity 0 matches Function0, whose invoke takes no arguments.
        super(0);
        this.choice = choice;
        this.viewer = viewer;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Every branch returns Unit.INSTANCE, so the caller gets nothing back beyond the side
        // effect of the dismissOnce call.
        switch (this.choice) {
            case 0: {
                BooleanHolder viewer = this.viewer;
                DismissReason dismissReason = DismissReason.NEVER;
                Dialog dialog = this.dialog;
                ValueFunction callback = this.callback;
                TvHelpers.dismissOnce(viewer, dialog, callback, dismissReason);
                return unit;
            }
            case 1: {
                BooleanHolder viewer = this.viewer;
                DismissReason dismissReason = DismissReason.NEVER;
                Dialog dialog = this.dialog;
                ValueFunction callback = this.callback;
                TvHelpers.dismissOnce(viewer, dialog, callback, dismissReason);
                return unit;
            }
            case 2: {
                BooleanHolder viewer = this.viewer;
                DismissReason dismissReason = DismissReason.LATER;
                Dialog dialog = this.dialog;
                ValueFunction callback = this.callback;
                TvHelpers.dismissOnce(viewer, dialog, callback, dismissReason);
                return unit;
            }
            case 3: {
                BooleanHolder viewer = this.viewer;
                CompletionState state = CompletionState.NEVER;
                Dialog dialog = this.dialog;
                ValueFunction callback = this.callback;
                TvHelpers.dismissOnce(viewer, dialog, callback, state);
                return unit;
            }
            // Catches 4 and every other value, including negatives, so an out-of-range choice
            // falls back to CompletionState.LATER instead of failing.
            default: {
                BooleanHolder viewer = this.viewer;
                CompletionState state = CompletionState.LATER;
                Dialog dialog = this.dialog;
                ValueFunction callback = this.callback;
                TvHelpers.dismissOnce(viewer, dialog, callback, state);
                return unit;
            }
        }
    }
}
