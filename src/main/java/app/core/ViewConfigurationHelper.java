/*
 * Static pass-throughs that read a ViewConfiguration's scaled hover slop and whether menu
 * shortcuts should show when a keyboard is present.
 */
package app.core;

import android.view.ViewConfiguration;

/** Helper for accessing features in {@link ViewConfiguration}. */
public abstract class ViewConfigurationHelper {

    public static int getHoverSlop(ViewConfiguration configuration) {
        return configuration.getScaledHoverSlop();
    }

    public static boolean shouldShowMenuShortcuts(ViewConfiguration configuration) {
        return configuration.shouldShowMenuShortcutsWhenKeyboardPresent();
    }
}
