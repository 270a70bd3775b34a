/*
 * Provides static pass-throughs to View's scroll-indicator methods. getRootInsets wraps a view's
 * root window insets and links the wrapper's controller back to the wrapper and to the view's root
 * view.
 */
package app.core;

import android.view.View;
import android.view.WindowInsets;

public abstract class WindowInsetsHelper {

    public static int getScrollIndicators(View view) {
        return view.getScrollIndicators();
    }

    public static void setScrollIndicators(View view, int indicators) {
        view.setScrollIndicators(indicators);
    }

    public static void setScrollIndicatorsMasked(View view, int indicators, int mask) {
        view.setScrollIndicators(indicators, mask);
    }

    public static WindowInsetsWrapper getRootInsets(View view) {
        WindowInsets rootWindowInsets = view.getRootWindowInsets();
        // getRootWindowInsets gives null when the view is not attached to a window, and that null
        // is passed through.
        if (rootWindowInsets == null) {
            return null;
        }
        WindowInsetsWrapper forView = WindowInsetsWrapper.forView(null, rootWindowInsets);
        InsetsController insetsController = forView.impl;
        insetsController.setRootInsets(forView);
        insetsController.setRootView(view.getRootView());
        return forView;
    }
}
