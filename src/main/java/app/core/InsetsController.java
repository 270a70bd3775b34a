/*
 * Wraps a WindowInsetsWrapper host without reading any platform insets. Consume calls hand back
 * that host, inset queries give EdgeInsets.ZERO or a null cutout, and the setters store nothing.
 * The three gesture and tappable getters delegate to getSystemInsets.
 */
package app.core;

import android.view.View;

/**
 * Insets implementation with no platform insets behind it: nothing to consume, every inset zero.
 * The API-level subclasses read the platform WindowInsets.
 */
public class InsetsController {
    /** The consumed insets used below API 30. */
    public static final WindowInsetsWrapper consumedInsets = new WindowInsetsWrapper();

    public final WindowInsetsWrapper host;

    public InsetsController(WindowInsetsWrapper host) {
        this.host = host;
    }

    public boolean isConsumed() {
        return false;
    }

    /**
     * Nothing is stripped, so each consume call returns the wrapper this was built with rather
     * than a new one.
     */
    public WindowInsetsWrapper consumeSystemWindowInsets() {
        return host;
    }

    public WindowInsetsWrapper consumeStableInsets() {
        return host;
    }

    public WindowInsetsWrapper consumeDisplayCutout() {
        return host;
    }

    public DisplayCutoutWrapper getDisplayCutout() {
        return null;
    }

    public EdgeInsets getSystemInsets() {
        return EdgeInsets.ZERO;
    }

    public EdgeInsets getStableInsets() {
        return EdgeInsets.ZERO;
    }

    /**
     * Routing through getSystemInsets means a subclass overriding only that method changes all
     * three getters.
     */
    public EdgeInsets getSystemGestureInsets() {
        return getSystemInsets();
    }

    public EdgeInsets getMandatorySystemGestureInsets() {
        return getSystemInsets();
    }

    public EdgeInsets getTappableElementInsets() {
        return getSystemInsets();
    }

    public EdgeInsets getInsets(int typeMask) {
        return EdgeInsets.ZERO;
    }

    /**
     * The four amounts are not read; every call gets the one shared consumedInsets object.
     */
    public WindowInsetsWrapper inset(int left, int top, int right, int bottom) {
        return consumedInsets;
    }

    public void setInsets(EdgeInsets insets) {
    }

    public void setStableInsets(EdgeInsets insets) {
    }

    public void setRootInsets(WindowInsetsWrapper rootInsets) {
    }

    public void setRootView(View rootView) {
    }
}
