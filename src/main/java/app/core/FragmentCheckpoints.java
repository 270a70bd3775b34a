/*
 * Each callback sends the fragment's simple class name and a fixed event string to the tracker's
 * analytics function. Nothing is stored between calls, so the same instance can serve any number
 * of fragments.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The fragment half of ActivityLifecycleTracker: logs a fragment's created, resumed, paused and
 * destroyed events under its simple name, through the tracker's analytics.
 */
public final class FragmentCheckpoints extends FragmentManager.FragmentLifecycleCallbacks {
    private final ActivityLifecycleTracker tracker;

    public FragmentCheckpoints(ActivityLifecycleTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * The created event is logged at attach, which runs before the fragment's own onCreate.
     */
    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        // getSimpleName returns an empty string for an anonymous fragment class, so such events
        // carry no name.
        tracker.analytics.invoke(f.getClass().getSimpleName(), "fragment_created");
    }

    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        tracker.analytics.invoke(f.getClass().getSimpleName(), "fragment_resumed");
    }

    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        tracker.analytics.invoke(f.getClass().getSimpleName(), "fragment_paused");
    }

    /**
     * Destroyed is logged when the fragment is destroyed, not at its later detach.
     */
    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        tracker.analytics.invoke(f.getClass().getSimpleName(), "fragment_destroyed");
    }
}
