/*
 * Static helpers that forward ImageView image-tint reads and writes, for both the ColorStateList
 * and the PorterDuff mode, straight to the platform methods with no checks or fallbacks.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.widget.ImageView;

public abstract class ImageViewTintCompat {
    public static ColorStateList getTintList(ImageView view) {
        return view.getImageTintList();
    }

    public static PorterDuff.Mode getTintMode(ImageView view) {
        return view.getImageTintMode();
    }

    public static void setTintList(ImageView view, ColorStateList tint) {
        view.setImageTintList(tint);
    }

    public static void setTintMode(ImageView view, PorterDuff.Mode mode) {
        view.setImageTintMode(mode);
    }
}
