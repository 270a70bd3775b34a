/*
 * Applies ThemeHelper's dialog styling to a stored AlertDialog when that dialog's show event
 * fires.
 */
package app.core;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

public final class DialogShowListener3 implements DialogInterface.OnShowListener {
    public final AlertDialog owner;

    public DialogShowListener3(AlertDialog appDialog) {
        this.owner = appDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Uses the constructor's dialog, not the callback argument.
        ThemeHelper.applyDialogStyle(this.owner);
    }
}
