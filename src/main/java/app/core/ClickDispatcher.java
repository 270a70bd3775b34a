/*
 * Routes a click on a search screen to one of three actions, chosen by the integer given at
 * construction: 0 hides the keypad, 1 invokes the screen's valueSource, and any other value
 * restores the keypad.
 */
package app.core;

import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {

    public final int action;
    public final SearchScreen target;

    public ClickDispatcher(final SearchScreen screen, final int action) {
        this.action = action;
        this.target = screen;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0:
                this.target.hideKeypad();
                return;
            case 1:
                this.target.valueSource.invoke();
                return;
            default:
                this.target.restoreKeypad();
        }
    }
}
