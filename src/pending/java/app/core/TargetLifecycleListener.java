/*
 * Lifecycle callback that removes its target from manager.aa on destroy. Start and stop do
 * nothing.
 */
package app.core;

public final class TargetLifecycleListener implements LifecycleCallbacks2 {
    public final com.bumptech.glide.manager.aa manager;
    public final DismissHandler target;

    public TargetLifecycleListener(com.bumptech.glide.manager.aa manager, DismissHandler dismissHandler) {
        this.manager = manager;
        this.target = dismissHandler;
    }

    @Override
    public final void onDestroy() {
        this.manager.aa.remove(this.target);
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }
}
