/*
 * Pushes a typeface into the FontState held by target and calls recalculate(false) only when
 * applyTypeface returns true. The public cancelled flag turns both callbacks into no-ops.
 */
package app.core;

import android.graphics.Typeface;

public final class ViewFontCallback extends UiUtils {
    public boolean cancelled;
    public final Typeface typeface;
    public final LoadState target;

    public ViewFontCallback(LoadState loadState, Typeface typeface) {
        this.typeface = typeface;
        this.target = loadState;
    }

    @Override
    public final void onPageSelected(int reason) {
        if (this.cancelled) {
            return;
        }
        FontState state = (FontState) this.target.isCategoryMenuShown;
        if (state.applyTypeface(this.typeface)) {
            state.recalculate(false);
        }
    }

    @Override
    public final void onTypefaceReady(Typeface typeface, boolean fontResolvedSynchronously) {
        if (this.cancelled) {
            return;
        }
        FontState state = (FontState) this.target.isCategoryMenuShown;
        if (state.applyTypeface(typeface)) {
            state.recalculate(false);
        }
    }
}
