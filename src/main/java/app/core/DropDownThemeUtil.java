/*
 * Gives a spinner adapter a drop-down theme, calling the setter only when ObjectUtils.equal says
 * the current theme differs.
 */
package app.core;

import android.content.res.Resources;
import android.widget.ThemedSpinnerAdapter;

public abstract class DropDownThemeUtil {
    public static void applyDropDownTheme(ThemedSpinnerAdapter themedSpinnerAdapter, Resources.Theme theme) {
        if (!ObjectUtils.equal(themedSpinnerAdapter.getDropDownViewTheme(), theme)) {
            themedSpinnerAdapter.setDropDownViewTheme(theme);
        }
    }
}
