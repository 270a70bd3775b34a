/*
 * Wraps a platform WindowInsets for the WindowInsetsHolder API, forwarding consumption and the
 * consumed check to it and caching stable insets. Each consume call returns a fresh wrapper, with
 * a null view, around the platform's consumed insets, so this object keeps its own values.
 * getStableInsets builds EdgeInsets once and reuses them until setStableInsets replaces them.
 */
package app.core;

import android.view.WindowInsets;

public class ConsumableWindowInsets extends WindowInsetsHolder {

    /**
     * Null means not yet built, so the next getStableInsets reads the platform values again;
     * setStableInsets(null) forces that rebuild.
     */
    public EdgeInsets stableInsets = null;

    @Override
    public WindowInsetsWrapper consumeStableInsets() {
        return WindowInsetsWrapper.forView(null, this.platformInsets.consumeStableInsets());
    }

    @Override
    public WindowInsetsWrapper consumeSystemWindowInsets() {
        return WindowInsetsWrapper.forView(null, this.platformInsets.consumeSystemWindowInsets());
    }

    @Override
    public final EdgeInsets getStableInsets() {
        if (this.stableInsets == null) {
            WindowInsets windowInsets = this.platformInsets;
            this.stableInsets = EdgeInsets.of(windowInsets.getStableInsetLeft(), windowInsets.getStableInsetTop(), windowInsets.getStableInsetRight(), windowInsets.getStableInsetBottom());
        }
        return this.stableInsets;
    }

    @Override
    public boolean isConsumed() {
        return this.platformInsets.isConsumed();
    }

    @Override
    public void setStableInsets(EdgeInsets edgeInsets) {
        this.stableInsets = edgeInsets;
    }

    public ConsumableWindowInsets(WindowInsetsWrapper windowInsetsWrapper, WindowInsets windowInsets) {
        super(windowInsetsWrapper, windowInsets);
    }
}
