package app.core;

import android.view.DisplayCutout;

/**
 * Holds the platform display cutout of a set of insets.
 */
public final class DisplayCutoutWrapper {
    public final DisplayCutout cutout;

    public DisplayCutoutWrapper(DisplayCutout cutout) {
        this.cutout = cutout;
    }
}
