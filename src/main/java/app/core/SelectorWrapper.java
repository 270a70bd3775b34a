/*
 * Every overridden call is gated by one public flag that the owner toggles; while the flag is
 * clear, the wrapped drawable keeps the state, hotspot and visibility it last had, and draw paints
 * nothing.
 */
package app.core;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.appcompat.graphics.drawable.DrawableWrapperCompat;

/**
 * List selector that passes state, hotspot, visibility and drawing on only while allowStateUpdate
 * is set, so a forwarded touch can hold the selector still.
 */
public final class SelectorWrapper extends DrawableWrapperCompat {
    /**
     * Starts true, so the wrapper acts as the plain drawable until a caller clears it.
     */
    public boolean allowStateUpdate = true;

    public SelectorWrapper(Drawable drawable) {
        super(drawable);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (this.allowStateUpdate) {
            super.draw(canvas);
        }
    }

    @Override
    public final void setHotspot(float x, float y) {
        if (this.allowStateUpdate) {
            super.setHotspot(x, y);
        }
    }

    @Override
    public final void setHotspotBounds(int left, int top, int right, int bottom) {
        if (this.allowStateUpdate) {
            super.setHotspotBounds(left, top, right, bottom);
        }
    }

    @Override
    public final boolean setState(int[] stateSet) {
        if (this.allowStateUpdate) {
            return super.setState(stateSet);
        }
        // Returning false tells the caller that the drawable's appearance did not change.
        return false;
    }

    @Override
    public final boolean setVisible(boolean visible, boolean restart) {
        if (this.allowStateUpdate) {
            return super.setVisible(visible, restart);
        }
        // As with setState, false reports the visibility as unchanged.
        return false;
    }
}
