/*
 * Lifecycle callback that, as each activity is created, injects the AndroidX ReportFragment into
 * it when needed, so that activity reports its lifecycle events.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;

import androidx.lifecycle.EmptyActivityLifecycleCallbacks;
import androidx.lifecycle.ReportFragment;

public final class ActivityLifecycleTracker2 extends EmptyActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ReportFragment.injectIfNeededIn(activity);
    }
}
