/*
 * Static helpers that return the device's scaled vertical and horizontal scroll factors, read
 * directly from a ViewConfiguration; these factors turn scroll axis values into pixel distances.
 */
package app.core;

import android.view.ViewConfiguration;

public abstract class ScrollFactors {
    public static float getVerticalScrollFactor(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledVerticalScrollFactor();
    }

    public static float getHorizontalScrollFactor(ViewConfiguration viewConfiguration) {
        return viewConfiguration.getScaledHorizontalScrollFactor();
    }
}
