/*
 * Adapts platform WindowInsets to EdgeInsets. The gesture and tappable-element insets are
 * converted the first time they are requested, and the cached result is reused afterward. Calling
 * inset produces a new wrapper rather than changing this one.
 */
package app.core;

import android.view.WindowInsets;

public class InsetsImpl extends DisplayCutoutInsets {
    /**
     * Each of the three caches starts null, is filled once and is never reset, so later getter
     * calls return the same EdgeInsets object.
     */
    public EdgeInsets mandatoryGestureInsets = null;
    public EdgeInsets systemGestureInsets = null;
    public EdgeInsets tappableInsets = null;

    public InsetsImpl(WindowInsetsWrapper windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public EdgeInsets getMandatorySystemGestureInsets() {
        if (this.mandatoryGestureInsets == null) {
            this.mandatoryGestureInsets = EdgeInsets.fromInsets(this.platformInsets.getMandatorySystemGestureInsets());
        }
        return this.mandatoryGestureInsets;
    }

    @Override
    public EdgeInsets getSystemGestureInsets() {
        if (this.systemGestureInsets == null) {
            this.systemGestureInsets = EdgeInsets.fromInsets(this.platformInsets.getSystemGestureInsets());
        }
        return this.systemGestureInsets;
    }

    @Override
    public EdgeInsets getTappableElementInsets() {
        if (this.tappableInsets == null) {
            this.tappableInsets = EdgeInsets.fromInsets(this.platformInsets.getTappableElementInsets());
        }
        return this.tappableInsets;
    }

    @Override
    public WindowInsetsWrapper inset(int i, int i2, int i3, int i4) {
        // The new wrapper is built with no view, and this object's cached EdgeInsets are not
        // carried into it.
        return WindowInsetsWrapper.forView(null, this.platformInsets.inset(i, i2, i3, i4));
    }

    @Override
    public void setInsets(EdgeInsets edgeInsets) {
    }
}
