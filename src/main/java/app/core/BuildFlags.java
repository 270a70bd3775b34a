/*
 * Fixes build-dependent flags once at class load. Both support flags are true on every SDK, and
 * IS_P_OR_LATER holds from API 28.
 */
package app.core;

import android.os.Build;

public abstract class BuildFlags {
    public static final boolean IS_P_OR_LATER;
    public static final boolean SUPPORTS_ANIMATIONS;
    public static final boolean SUPPORTS_TRANSITIONS;

    static {
        int i = Build.VERSION.SDK_INT;
        SUPPORTS_ANIMATIONS = true;
        SUPPORTS_TRANSITIONS = true;
        IS_P_OR_LATER = i >= 28;
    }
}
