package app.core;

import android.view.ViewTreeObserver;

public final class GlobalLayoutRelay implements ViewTreeObserver.OnGlobalLayoutListener {
    public final WindowInsetsWatcher target;

    public GlobalLayoutRelay(WindowInsetsWatcher windowInsetsWatcher) {
        this.target = windowInsetsWatcher;
    }

    /**
     * Called on every global layout pass, so checkInsets runs repeatedly.
     */
    @Override
    public final void onGlobalLayout() {
        this.target.checkInsets();
    }
}
