/*
 * Static pass-throughs to a Drawable's layout-direction getter and setter. The setter returns the
 * platform's boolean result unchanged.
 */
package app.core;

import android.graphics.drawable.Drawable;

/**
 * Layout direction helpers for {@link Drawable}.
 */
public abstract class DrawableDirection {

    public static int getLayoutDirection(Drawable drawable) {
        return drawable.getLayoutDirection();
    }

    public static boolean setLayoutDirection(Drawable drawable,
            int layoutDirection) {
        return drawable.setLayoutDirection(layoutDirection);
    }
}
