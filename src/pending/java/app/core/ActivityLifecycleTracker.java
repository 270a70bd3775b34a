package app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Logs the created, resumed, paused and destroyed events under the activity's simple name. The
 * started, stopped and save-state callbacks do nothing. For fragment activities, a holder wrapping
 * fragmentCallbacks is added on create and removed on destroy.
 */
public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public final BinaryFunction analytics;
    public final BoundedBuffer fragmentCallbacks;
    
    public ActivityLifecycleTracker(CheckpointInvoker analyticsLogger) {
        this.analytics = analyticsLogger;
        // A single buffer instance is reused, so removal by identity on destroy finds the holder
        // added on create.
        this.fragmentCallbacks = new BoundedBuffer(this);
    }
    
    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        androidx.fragment.app.ap appCompatActivity;
        if (activity instanceof androidx.fragment.app.ap) {
            appCompatActivity = (androidx.fragment.app.ap) activity;
        } else {
            appCompatActivity = null;
        }
        if (appCompatActivity != null) {
            androidx.fragment.app.as fragmentManager = appCompatActivity.getSupportFragmentManager();
            if (fragmentManager != null) {
                // A new CallbackHolder is appended on every create. An activity created twice
                // without being destroyed therefore registers twice.
                BinarizerWrapper fragmentManagerImpl = fragmentManager.am;
                ((CopyOnWriteArrayList) fragmentManagerImpl.callbacks).add(new CallbackHolder(this.fragmentCallbacks));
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
        androidx.fragment.app.ap appCompatActivity;
        if (activity instanceof androidx.fragment.app.ap) {
            appCompatActivity = (androidx.fragment.app.ap) activity;
        } else {
            appCompatActivity = null;
        }
        if (appCompatActivity != null) {
            androidx.fragment.app.as fragmentManager = appCompatActivity.getSupportFragmentManager();
            if (fragmentManager != null) {
                BoundedBuffer callbacks = this.fragmentCallbacks;
                BinarizerWrapper fragmentManagerImpl = fragmentManager.am;
                // Locking the list keeps the size read, the scan and the index removal together
                // against other code that locks the same list. Only the first holder whose
                // callback is this buffer is removed.
                synchronized ((CopyOnWriteArrayList) fragmentManagerImpl.callbacks) {
                    int size = ((CopyOnWriteArrayList) fragmentManagerImpl.callbacks).size();
                    for (int index = 0; index < size; index++) {
                        if (((CallbackHolder) ((CopyOnWriteArrayList) fragmentManagerImpl.callbacks).get(index)).callback == callbacks) {
                            ((CopyOnWriteArrayList) fragmentManagerImpl.callbacks).remove(index);
                            break;
                        }
                    }
                }
            }
        }
        // The destroyed event is logged after the callback removal.
        this.analytics.invoke(activity.getClass().getSimpleName(), "activity_destroyed");
    }
}
