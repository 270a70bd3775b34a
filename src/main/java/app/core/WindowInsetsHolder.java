/*
 * Wraps a platform WindowInsets and answers inset queries from its system window insets.
 * getSystemInsets reads the four system-window values once and keeps them in systemInsets, and
 * both getInsets and inset start from that cached value. getInsets builds its answer one type bit
 * at a time through EdgeInsets.max. inset hands back a new wrapper around a copy of the platform
 * object with reduced system values. rootInsets and rootView are only stored by their setters
 * here.
 */
package app.core;

import android.view.View;
import android.view.WindowInsets;

/**
 * Insets implementation over platform WindowInsets: system window insets and the per-type insets
 * derived from them, plus the root insets of the view they came from.
 */
public class WindowInsetsHolder extends InsetsController {
    public final WindowInsets platformInsets;
    public WindowInsetsWrapper rootInsets;
    public EdgeInsets systemInsets = null;
    public View rootView;

    public WindowInsetsHolder(WindowInsetsWrapper host, WindowInsets platformInsets) {
        super(host);
        this.platformInsets = platformInsets;
    }

    @Override
    public final EdgeInsets getSystemInsets() {
        // The first call reads the platform values, and later calls return the same cached object.
        if (this.systemInsets == null) {
            WindowInsets insets = this.platformInsets;
            this.systemInsets = EdgeInsets.of(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(), insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        }
        return this.systemInsets;
    }

    /**
     * Unions the insets of each type in the mask: status bars take the top, navigation bars the
     * other sides, the gesture and tappable types their own insets.
     */
    @Override
    public EdgeInsets getInsets(int typeMask) {
        // Starting from ZERO means a mask with no handled bit returns ZERO.
        EdgeInsets result = EdgeInsets.ZERO;
        EdgeInsets system = getSystemInsets();
        // The loop visits the nine bits 1 through 256. Bits 4, 8, 128 and 256 fall to default and
        // add nothing. With system insets (10, 20, 30, 40), a mask of 3 combines (0, 20, 0, 0)
        // with (10, 0, 30, 40).
        for (int bit = 1; bit <= 256; bit <<= 1) {
            if ((typeMask & bit) == 0) {
                continue;
            }
            switch (bit) {
                case 1:
                    result = EdgeInsets.max(result, EdgeInsets.of(0, system.top, 0, 0));
                    break;
                case 2:
                    result = EdgeInsets.max(result, EdgeInsets.of(system.left, 0, system.right, system.bottom));
                    break;
                case 16:
                    result = EdgeInsets.max(result, getSystemGestureInsets());
                    break;
                case 32:
                    result = EdgeInsets.max(result, getMandatorySystemGestureInsets());
                    break;
                case 64:
                    result = EdgeInsets.max(result, getTappableElementInsets());
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    @Override
    public WindowInsetsWrapper inset(int left, int top, int right, int bottom) {
        EdgeInsets system = WindowInsetsWrapper.subtractInsets(getSystemInsets(), left, top, right, bottom);
        // The new wrapper is given a null view, and this holder's rootInsets and rootView are not
        // passed to it.
        return WindowInsetsWrapper.forView(null, this.platformInsets.replaceSystemWindowInsets(system.left, system.top, system.right, system.bottom));
    }

    @Override
    public void setRootInsets(WindowInsetsWrapper rootInsets) {
        this.rootInsets = rootInsets;
    }

    @Override
    public void setRootView(View rootView) {
        this.rootView = rootView;
    }
}
