/*
 * Static helper that detaches a global-layout listener from a ViewTreeObserver by delegating to
 * the observer's removal method.
 */
package app.core;

import android.view.ViewTreeObserver;

public abstract class ViewTreeUtils {
    public static void removeGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
    }
}
