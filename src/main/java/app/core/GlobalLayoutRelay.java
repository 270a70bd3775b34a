/*
 * Forwards every global layout pass of the observed view tree to the held FocusHelper, which
 * rechecks insets.
 */
package app.core;

import android.view.ViewTreeObserver;

public final class GlobalLayoutRelay implements ViewTreeObserver.OnGlobalLayoutListener {
    public final FocusHelper target;

    public GlobalLayoutRelay(FocusHelper focusHelper) {
        this.target = focusHelper;
    }

    @Override
    public final void onGlobalLayout() {
        this.target.checkInsets();
    }
}
