/*
 * Turns D-pad key presses on one view into single steps through a list, so left and right move the
 * shown position back or forward by one. Each key-down first sets a shared state value to 1, then
 * hands the stored position, text view, adapter supplier and search screen to
 * SearchScreen.animateStep with a step of -1 or +1.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public final class KeyNavigationListener implements View.OnKeyListener {

    public final ChannelState2 viewState;
    public final TextView textView;
    public final ValueFunction listPosition;
    public final SearchScreen keyNavigator;
    public final Function0 listAdapter;

    public KeyNavigationListener(ChannelState2 channelState2, ValueFunction valueFunction, TextView textView, Function0 function0, SearchScreen searchScreen) {
        this.viewState = channelState2;
        this.listPosition = valueFunction;
        this.textView = textView;
        this.listAdapter = function0;
        this.keyNavigator = searchScreen;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        boolean z = true;

        if (keyEvent.getAction() == 0) {
            // Set on every key-down, including keys that are not handled below.
            this.viewState.value = 1;

            // D-pad left steps back, D-pad right steps forward.
            switch (i) {
                case 21:
                    SearchScreen.animateStep(this.listPosition, this.textView, this.listAdapter, this.keyNavigator, -1);
                    break;

                case 22:
                    SearchScreen.animateStep(this.listPosition, this.textView, this.listAdapter, this.keyNavigator, 1);
                    break;

                default:
                    // Other keys are not consumed, so the view's normal key handling still runs.
                    z = false;
                    break;
            }
        } else {
            // Key-up and any other action are never consumed, so a left press moves only once, on
            // key-down.
            z = false;
        }

        return z;
    }
}
