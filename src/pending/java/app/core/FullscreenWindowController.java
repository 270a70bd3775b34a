/*
 * Window insets helper that sets or clears the light-navigation-bar style on a Window through the
 * base class's system UI flag methods.
 */
package app.core;

import android.view.Window;

public final class FullscreenWindowController extends BasicInsetsHelper {
    public FullscreenWindowController(final Window window, final BoundedBuffer boundedBuffer) {
        super(window, boundedBuffer);
    }

    @Override
    public final void setLightNavigationBars(final boolean b) {
        // When enabled, this clears one window flag, adds another and sets system UI bit 16. When
        // disabled, only bit 16 is cleared and the window flags are left as they are.
        if (b) {
            final Window window = this.window;
            window.clearFlags(134217728);
            window.addFlags(Integer.MIN_VALUE);
            this.addSystemUiFlags(16);
            return;
        }
        this.clearSystemUiFlags(16);
    }
}
