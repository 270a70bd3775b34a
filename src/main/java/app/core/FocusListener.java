/*
 * Hides the search screen's keypad whenever a watched view gains focus. All three kinds run
 * identical code, and a loss of focus does nothing.
 */
package app.core;

import android.view.View;

public final class FocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final SearchScreen host;

    public FocusListener(SearchScreen screen, int i) {
        this.kind = i;
        this.host = screen;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0:
                if (hasFocus) {
                    this.host.hideKeypad();
                    return;
                }
                return;
            case 1:
                if (hasFocus) {
                    this.host.hideKeypad();
                    return;
                }
                return;
            default:
                if (hasFocus) {
                    this.host.hideKeypad();
                    return;
                }
                return;
        }
    }
}
