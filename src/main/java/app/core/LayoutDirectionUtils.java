package app.core;

import android.content.res.Configuration;

/**
 * Reads the layout direction from a {@link Configuration}.
 */
public abstract class LayoutDirectionUtils {
    /**
     * Returns the View LAYOUT_DIRECTION_LTR or LAYOUT_DIRECTION_RTL value stored in the
     * configuration.
     */
    public static int layoutDirectionOf(Configuration configuration) {
        return configuration.getLayoutDirection();
    }
}
