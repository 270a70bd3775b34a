/*
 * Static helpers that build adaptive launcher icons, either from a single bitmap or from two
 * drawable layers.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

public abstract class AdaptiveIcons {

    public static Icon createAdaptiveIcon(Bitmap bitmap) {
        return Icon.createWithAdaptiveBitmap(bitmap);
    }

    /**
     * Argument order matters: the first drawable becomes the background layer and the second the
     * foreground layer.
     */
    public static Drawable createAdaptiveDrawable(Drawable drawable, Drawable drawable2) {
        return new AdaptiveIconDrawable(drawable, drawable2);
    }
}
