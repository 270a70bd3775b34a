package app.core;

import android.graphics.Bitmap;

import androidx.palette.graphics.Palette;

/**
 * One object that serves several callback roles. first and second hold role-specific objects that
 * are cast where they are used. (Its player-listener role is PlayerEventDispatch.)
 */
public final class CallbackAction implements ResultListener {
    public final int kind;
    public final int index;
    public final Object first;
    public final Object second;

    public CallbackAction(Object modern, Object trackSelectionOverride, int i, int kind) {
        this.kind = kind;
        this.first = modern;
        this.second = trackSelectionOverride;
        this.index = i;
    }

    @Override
    public final void onResult(Palette tracks) {
        // The bitmap is recycled before the checks below, so it is released even when the result
        // is dropped.
        Bitmap bitmap = (Bitmap) this.first;
        bitmap.recycle();
        ModernVodFragment modern = (ModernVodFragment) this.second;
        // Once the fragment's view is gone there is nothing to update.
        if (modern.getView() == null) return;
        int i = modern.loadedPosition;
        int i2 = this.index;
        // Ignore results that belong to an outdated request
        if (i2 != i) return;
        PaletteGlow.apply(tracks, new ListIndexLambda(modern, i2, 2), new FragmentViewAccessor(modern, 0), new FragmentViewAccessor(modern, 1));
    }
}
