/*
 * Dialog key listener that maps releases of Back, D-pad left and D-pad right to actions, in one of
 * two layouts chosen by the constructor. Mode 0 dismisses the owning MultiFavoritesDialog on Back
 * and runs the left or right function on the arrows; mode 1 runs the three supplied functions for
 * Back, left and right in argument order.
 */
package app.core;

import kotlin.jvm.functions.Function0;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class DpadKeyListener2 implements DialogInterface.OnKeyListener {
    public final int mode;
    public final Function0 leftAction;
    public final Function0 rightAction;
    public final Object owner;

    public DpadKeyListener2(Function0 function0, Function0 function02, Function0 function03) {
        this.mode = 1;
        this.leftAction = function0;
        this.rightAction = function02;
        this.owner = function03;
    }

    public DpadKeyListener2(MultiFavoritesDialog multiFavoritesDialog, Function0 function0, Function0 function02) {
        this.mode = 0;
        this.owner = multiFavoritesDialog;
        this.leftAction = function0;
        this.rightAction = function02;
    }

    @Override // android.content.DialogInterface.OnKeyListener
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        Function0 function0;
        switch (this.mode) {
            case 0:
                // Only key-up events are handled; key-down events and all other keys return false,
                // so the dialog keeps its default handling for them.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        ((MultiFavoritesDialog) this.owner).dialog.dismiss();
                        return true;
                    }
                    if (i == KeyEvent.KEYCODE_DPAD_LEFT) {
                        this.leftAction.invoke();
                        return true;
                    }
                    if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        this.rightAction.invoke();
                        return true;
                    }
                }
                return false;
            default:
                // Here the field names do not match the keys: Back runs leftAction, left runs
                // rightAction, and right runs the function kept in owner.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    if (i == KeyEvent.KEYCODE_BACK) {
                        leftAction.invoke();

                        return true;
                    } else if (i == KeyEvent.KEYCODE_DPAD_LEFT) {
                        rightAction.invoke();

                        return true;
                    } else if (i == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        function0 = (Function0) this.owner;
                        function0.invoke();

                        return true;
                    }
                }
                return false;
        }
    }
}
