package app.core;

import com.bumptech.glide.manager.LifecycleListener;

/**
 * Glide LifecycleListener whose start, stop and destroy callbacks do nothing.
 */
public final class NoOpLifecycleObserver implements LifecycleListener {
    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onDestroy() {
    }
}
