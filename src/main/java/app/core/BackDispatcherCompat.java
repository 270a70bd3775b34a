/*
 * Returns the activity's platform back dispatcher; Activity.getOnBackInvokedDispatcher exists only
 * on API 33 and later, so callers must check the SDK level first.
 */
package app.core;

import android.app.Activity;
import android.window.OnBackInvokedDispatcher;

public abstract class BackDispatcherCompat {
    public static OnBackInvokedDispatcher getBackInvokedDispatcher(Activity activity) {
        return activity.getOnBackInvokedDispatcher();
    }
}
