/*
 * Static pass-throughs to View APIs for content capture, state description and the window insets
 * controller. Only the insets getter adds logic, wrapping the platform controller in its compat
 * form.
 */
package app.core;

import androidx.core.view.WindowInsetsControllerCompat;

import android.view.View;
import android.view.WindowInsetsController;

public abstract class ViewHelper2 {
    public static int getImportantForContentCapture(View view) {
        return view.getImportantForContentCapture();
    }

    public static CharSequence getStateDescription(View view) {
        return view.getStateDescription();
    }

    public static WindowInsetsControllerCompat getWindowInsetsCompat(View view) {
        WindowInsetsController windowInsetsController = view.getWindowInsetsController();
        // The view reports no controller in this case, so null is returned instead of a compat
        // wrapper around nothing.
        if (windowInsetsController == null) {
            return null;
        }
        return WindowInsetsControllerCompat.toWindowInsetsControllerCompat(windowInsetsController);
    }

    public static boolean isImportantForContentCapture(View view) {
        return view.isImportantForContentCapture();
    }

    public static void setImportantForContentCapture(View view, int i) {
        view.setImportantForContentCapture(i);
    }

    public static void setStateDescription(View view, CharSequence charSequence) {
        view.setStateDescription(charSequence);
    }
}
