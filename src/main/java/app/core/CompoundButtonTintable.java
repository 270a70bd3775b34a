/*
 * Contract for reading and setting a compound button's tint list and for setting its PorterDuff
 * tint mode.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public interface CompoundButtonTintable {
    ColorStateList getSupportButtonTintList();

    void setSupportButtonTintList(ColorStateList tint);

    void setSupportButtonTintMode(PorterDuff.Mode tintMode);
}
