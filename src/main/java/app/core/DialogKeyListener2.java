/*
 * Handles key presses for a dialog, with the behaviour picked by variant. Variants 0 and the
 * default cast target to a Kotlin function and call it when BACK is pressed. Variant 1 ignores
 * target and closes the dialog itself. The return value tells the dialog whether the key was
 * consumed.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DialogKeyListener2 implements DialogInterface.OnKeyListener {
    public final int variant;
    public final Dialog dialog;
    public final Object target;

    public DialogKeyListener2(Object target, Dialog dialog, int variant) {
        this.variant = variant;
        this.target = target;
        this.dialog = dialog;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        Dialog dialog = this.dialog;
        Object target = this.target;
        boolean handled = false;
        // Each case reads the action code because onKey receives both the press (0) and the
        // release (1) of one key.
        switch (this.variant) {
            case 0:
                // 4 is KEYCODE_BACK, action 0 is ACTION_DOWN
                if (keyCode == 4) {
                    if (keyEvent.getAction() == 0) {
                        ((Function0) target).invoke();
                        dialog.dismiss();
                    }
                    // Both the press and the release of BACK are consumed, so the release never
                    // reaches the dialog's own back handling.
                    handled = true;
                }
                return handled;
            case 1: {
                AtomicInteger counter = MainActivity.instanceCounter;
                // Variant 1 acts only on release (action 1), so a BACK press returns false and
                // goes on to the dialog.
                if (keyCode == 4 && keyEvent.getAction() == 1) {
                    MainActivity.debugLog("[BACK] PIN dialog closed with back key");
                    dialog.dismiss();
                    handled = true;
                }
                return handled;
            }
            default:
                if (keyCode != 4) {
                    // Let ENTER (66) and DPAD_CENTER (23) through, consume every other key
                    if (keyCode == 66 || keyCode == 23) {
                        // Returning false hands these keys to normal dispatch so the focused
                        // control can still be clicked.
                        return handled;
                    }
                } else if (keyEvent.getAction() == 0) {
                    ((Function1) target).invoke(dialog);
                }
                // Any other key, and the release of BACK, is swallowed here; the callback decides
                // whether to dismiss the dialog.
                return true;
        }
    }
}
