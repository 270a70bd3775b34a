/*
 * Sets up the dialog's neutral button once the dialog is shown, then moves focus to a chosen
 * button. onShow runs when the dialog's buttons exist, so getButton(-3), the neutral button, can
 * be given a ChannelStepClickListener built from clickAction, messageView, context and 2. A
 * listener set this way replaces the dialog's own click handling for that button.
 */
package app.core;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.TextView;

public final class DialogShowListener4 implements DialogInterface.OnShowListener {

    public final ChannelState2   clickAction;
    public final AlertDialog              dialog;
    public final TextView messageView;
    public final Button button;
    public final Context                context;

    public DialogShowListener4(AlertDialog dialog, Button btn, ChannelState2 clickAction, TextView messageView, Context context) {
        this.dialog = dialog;
        this.button = btn;
        this.clickAction = clickAction;
        this.messageView = messageView;
        this.context = context;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog dlg = this.dialog;
        Button neutralButton = dlg.getButton(-3);
        neutralButton.setOnClickListener(new ChannelStepClickListener(this.clickAction, this.messageView, this.context, 2));
        this.button.requestFocus();
    }
}
