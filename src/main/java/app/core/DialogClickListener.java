/*
 * Click listener that hands its stored dialog to a ValueFunction callback on every click. Both
 * switch branches make the same call, so kind has no effect on what happens, and a null callback
 * would throw on click.
 */
package app.core;

import android.app.Dialog;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final ValueFunction callback;
    public final Dialog dialog;
    public final int kind;

    public DialogClickListener(ValueFunction valueFunction, Dialog dialog, int i) {
        this.kind = i;
        this.callback = valueFunction;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                this.callback.invoke(this.dialog);
                return;
            default:
                this.callback.invoke(this.dialog);
                return;
        }
    }
}
