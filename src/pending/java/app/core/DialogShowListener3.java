package app.core;

import android.content.DialogInterface;

/**
 * Hands the owning dialog to ThemeHelper every time the dialog is shown.
 */
public final class DialogShowListener3 implements DialogInterface.OnShowListener {
    public final AppDialog owner;

    public DialogShowListener3(AppDialog appDialog) {
        this.owner = appDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        ThemeHelper.onDialogShown(this.owner);
    }
}
