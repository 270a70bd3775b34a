package app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

public abstract class ThemedContextWrapper extends ContextWrapper {
    public static final Object placeholder = null;

    public static void checkResources(Context context) {
        // Only reads the resources and the level; nothing is created or returned.
        if (!(context.getResources() instanceof StubResources)) {
            context.getResources();
            int level = Build.VERSION.SDK_INT;
        }
    }

    protected ThemedContextWrapper() {
        // The base context is null, so it must be attached before any Context call delegates to
        // it.
        super(null);
    }
}
