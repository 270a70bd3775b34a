/*
 * Static pass-through that registers lifecycle callbacks on one activity instead of on the whole
 * application.
 */
package app.core;

import android.app.Activity;
import android.app.Application;

public abstract class ActivityLifecycleHelper {
    public static final void registerLifecycleCallbacks(Activity activity, Application.ActivityLifecycleCallbacks cb) {
        activity.registerActivityLifecycleCallbacks(cb);
    }
}
