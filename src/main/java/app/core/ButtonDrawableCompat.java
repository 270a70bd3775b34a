/*
 * Static helper returning the drawable a CompoundButton shows as its button, by direct delegation.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

public abstract class ButtonDrawableCompat {
    public static Drawable getButtonDrawable(CompoundButton compoundButton) {
        return compoundButton.getButtonDrawable();
    }
}
