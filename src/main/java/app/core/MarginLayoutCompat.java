/*
 * Static wrappers that forward to the relative-margin and layout-direction methods of
 * ViewGroup.MarginLayoutParams, so callers use start and end margins instead of left and right.
 */
package app.core;

import android.view.ViewGroup;

public abstract class MarginLayoutCompat {
    public static int getLayoutDirection(ViewGroup.MarginLayoutParams params) {
        return params.getLayoutDirection();
    }

    public static int getMarginEnd(ViewGroup.MarginLayoutParams params) {
        return params.getMarginEnd();
    }

    public static int getMarginStart(ViewGroup.MarginLayoutParams params) {
        return params.getMarginStart();
    }

    public static boolean isMarginRelative(ViewGroup.MarginLayoutParams params) {
        return params.isMarginRelative();
    }

    /**
     * Resolving the direction maps the start and end margins onto left and right; with a
     * right-to-left direction, start becomes the right margin.
     */
    public static void resolveLayoutDirection(ViewGroup.MarginLayoutParams params, int layoutDirection) {
        params.resolveLayoutDirection(layoutDirection);
    }

    public static void setLayoutDirection(ViewGroup.MarginLayoutParams params, int layoutDirection) {
        params.setLayoutDirection(layoutDirection);
    }

    public static void setMarginEnd(ViewGroup.MarginLayoutParams params, int margin) {
        params.setMarginEnd(margin);
    }

    public static void setMarginStart(ViewGroup.MarginLayoutParams params, int margin) {
        params.setMarginStart(margin);
    }
}
