/*
 * Builds an AlertDialog and, before returning it, attaches a show listener chosen by display mode.
 * When AppHelper.isGlossyTvMode holds it gets DialogShowListener2, otherwise TV mode gets
 * DialogShowListener3, and any other mode gets no listener.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public final class ThemedDialogBuilder extends AlertDialog.Builder {
    public final Context context;

    public ThemedDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final AlertDialog create() {
        AlertDialog create = super.create();
        Context context = this.context;
        // Checked first, so this branch wins when both mode checks would hold.
        if (AppHelper.isGlossyTvMode(context)) {
            create.setOnShowListener(new DialogShowListener2(0, create, context));
        } else if (ThemeHelper.isTvMode(context)) {
            create.setOnShowListener(new DialogShowListener3(create));
        }
        return create;
    }
}
