package app.core;

import android.view.View;

/**
 * Entry to the view operations of transitions.
 */
public final class ViewBoundsUtils {
    public static final ViewTransitionUtils impl = new ViewUtilsImpl();

    public static void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        impl.setLeftTopRightBottom(view, left, top, right, bottom);
    }
}
