/*
 * When the dialog is shown, makes its window background transparent, sizes the window from a width
 * function and moves focus to a chosen view. All three steps read the fields set by the
 * constructor at show time. A step is skipped when the window or the focus view is null.
 */
package app.core;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final Dialog dialog;
    public final kotlin.jvm.functions.Function1 widthFunction;
    public final ValueHolder4 focusHolder;

    public DialogShowListener(Dialog dialog, kotlin.jvm.functions.Function1 widthFunction, ValueHolder4 focusHolder) {
        this.dialog = dialog;
        this.widthFunction = widthFunction;
        this.focusHolder = focusHolder;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AtomicInteger counter = MainActivity.instanceCounter;
        Dialog dialog = this.dialog;
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        Window layoutWindow = dialog.getWindow();
        if (layoutWindow != null) {
            Integer width = 360;
            // The function maps the base width 360 to the width passed to setLayout, which takes
            // pixels. The height -2 is WRAP_CONTENT, so the window grows with its content.
            layoutWindow.setLayout(((Number) this.widthFunction.invoke(width)).intValue(), -2);
        }
        // The holder's value is read now, at show time, so a view stored after the listener was
        // built still gets focus. A null value means no focus is requested.
        View focusView = (View) this.focusHolder.value;
        if (focusView != null) {
            focusView.requestFocus();
        }
    }
}
