/*
 * Activity callbacks that forward activity resume and start events to a process-wide lifecycle
 * owner.
 */
package app.core;

import androidx.lifecycle.Lifecycle;

import android.app.Activity;

public final class LifecycleCallbacks extends ActivityCallbacks {

    final ProcessLifecycleOwner owner;

    public LifecycleCallbacks(ProcessLifecycleOwner processLifecycleOwner) {
        this.owner = processLifecycleOwner;
    }

    @Override
    public void onActivityPostResumed(Activity activity) {
        this.owner.activityResumed();
    }

    @Override
    public void onActivityPostStarted(Activity activity) {
        ProcessLifecycleOwner processLifecycleOwner = this.owner;
        // Counts started activities; ON_START is sent to the registry only when the count reaches
        // 1 while firstStart is set, and clearing the flag stops later starts from sending it
        // again.
        int i = processLifecycleOwner.startedCount + 1;
        processLifecycleOwner.startedCount = i;
        if (i == 1 && processLifecycleOwner.firstStart) {
            processLifecycleOwner.registry.handleEvent(Lifecycle.Event.ON_START);
            processLifecycleOwner.firstStart = false;
        }
    }
}
