package app.core;

/**
 * LifecycleHooks implementation whose start, stop and destroy callbacks do nothing.
 */
public final class NoOpLifecycleObserver implements LifecycleHooks {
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
