package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;


/**
 * Logs the created, resumed, paused and destroyed events under the activity's simple name. The
 * started, stopped and save-state callbacks do nothing. For fragment activities, a holder wrapping
 * fragmentCallbacks (FragmentCheckpoints) is added on create and removed on destroy.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final CheckpointInvoker analytics;
    public final FragmentCheckpoints fragmentCallbacks;
    
    public ActivityLifecycleTracker(CheckpointInvoker analyticsLogger) {
        this.analytics = analyticsLogger;
        // A single buffer instance is reused, so removal by identity on destroy finds the holder
        // added on create.
        this.fragmentCallbacks = new FragmentCheckpoints(this);
    }
    
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        androidx.fragment.app.FragmentActivity appCompatActivity;
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            appCompatActivity = (androidx.fragment.app.FragmentActivity) activity;
        } else {
            appCompatActivity = null;
        }
        if (appCompatActivity != null) {
            androidx.fragment.app.FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
            if (fragmentManager != null) {
                // The callbacks are registered again on every create. An activity created twice
                // without being destroyed therefore registers twice.
                fragmentManager.registerFragmentLifecycleCallbacks(this.fragmentCallbacks, false);
            }
        }
        this.analytics.invoke(activity.getClass().getSimpleName(), "activity_created");
    }
    
    @Override
    public final void onActivityStarted(Activity activity) {
    }
    
    @Override
    public final void onActivityResumed(Activity activity) {
        this.analytics.invoke(activity.getClass().getSimpleName(), "activity_resumed");
    }
    
    @Override
    public final void onActivityPaused(Activity activity) {
        this.analytics.invoke(activity.getClass().getSimpleName(), "activity_paused");
    }
    
    @Override
    public final void onActivityStopped(Activity activity) {
    }
    
    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
    
    @Override
    public final void onActivityDestroyed(Activity activity) {
        androidx.fragment.app.FragmentActivity appCompatActivity;
        if (activity instanceof androidx.fragment.app.FragmentActivity) {
            appCompatActivity = (androidx.fragment.app.FragmentActivity) activity;
        } else {
            appCompatActivity = null;
        }
        if (appCompatActivity != null) {
            androidx.fragment.app.FragmentManager fragmentManager = appCompatActivity.getSupportFragmentManager();
            if (fragmentManager != null) {
                // Only the first registration of this buffer is removed.
                fragmentManager.unregisterFragmentLifecycleCallbacks(this.fragmentCallbacks);
            }
        }
        // The destroyed event is logged after the callback removal.
        this.analytics.invoke(activity.getClass().getSimpleName(), "activity_destroyed");
    }
}
