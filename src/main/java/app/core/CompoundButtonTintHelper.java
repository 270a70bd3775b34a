/*
 * Static pass-throughs that read or set the tint list and PorterDuff tint mode of a
 * CompoundButton's button drawable by calling the matching methods on that button.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.CompoundButton;

/**
 * Helper for accessing features in {@link android.widget.CompoundButton}.
 */
public abstract class CompoundButtonTintHelper {

    public static void setButtonTintList(CompoundButton obj, ColorStateList tintList) {
        obj.setButtonTintList(tintList);
    }

    public static void setButtonTintMode(CompoundButton obj, PorterDuff.Mode tintMode) {
        obj.setButtonTintMode(tintMode);
    }

    /**
     * Returns whatever the button currently holds, which can be null when no tint list has been
     * set.
     */
    public static ColorStateList getButtonTintList(CompoundButton obj) {
        return obj.getButtonTintList();
    }

    public static PorterDuff.Mode getButtonTintMode(CompoundButton obj) {
        return obj.getButtonTintMode();
    }
}
