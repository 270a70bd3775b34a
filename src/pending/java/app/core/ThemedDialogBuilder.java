package app.core;

import android.content.Context;

public final class ThemedDialogBuilder extends AlertBuilder {
    public final Context context;

    public ThemedDialogBuilder(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public final AppDialog create() {
        AppDialog create = super.create();
        Context context = this.context;
        // Glossy TV mode is checked first and wins. Only one show listener is set, and neither
        // mode sets none.
        if (AppHelper.isGlossyTvMode(context)) {
            create.setOnShowListener(new DialogShowListener2(0, create, context));
        } else if (BaseAnimListener.isTelevisionMode(context)) {
            create.setOnShowListener(new DialogShowListener3(create));
        }
        return create;
    }
}
