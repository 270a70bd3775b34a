/*
 * Insets implementation backed directly by platform WindowInsets: getInsets maps the type mask to
 * the platform type and wraps the result, and setRootView does nothing.
 */
package app.core;

import android.view.View;
import android.view.WindowInsets;

public final class ConsumedInsetsCompat extends InsetsImpl {
    /**
     * Shared wrapper of the platform's consumed insets, built with a null view.
     */
    public static final WindowInsetsWrapper CONSUMED = WindowInsetsWrapper.forView(null, WindowInsets.CONSUMED);

    public ConsumedInsetsCompat(WindowInsetsWrapper windowInsetsCompat, WindowInsets windowInsets) {
        super(windowInsetsCompat, windowInsets);
    }

    @Override
    public void setRootView(View view) {
    }

    @Override
    public EdgeInsets getInsets(int type) {
        return EdgeInsets.fromInsets(this.platformInsets.getInsets(InsetsTypes.toPlatformType(type)));
    }
}
