/*
 * Bundles a color state list, a configuration and a theme's hash code into one value.
 */
package app.core;

import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class ThemeKey {
    public final ColorStateList colorStateList;
    public final Configuration configuration;
    public final int themeHash;

    public ThemeKey(ColorStateList colorStateList, Configuration configuration, Resources.Theme theme) {
        this.colorStateList = colorStateList;
        this.configuration = configuration;
        // A null theme is stored as 0, the same as a theme whose hashCode is 0.
        this.themeHash = theme == null ? 0 : theme.hashCode();
    }
}
