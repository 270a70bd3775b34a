/*
 * Receives the palette computed for a poster bitmap and frees that bitmap. It then passes the
 * palette to PaletteGlow only when the fragment is still showing the same load and series. The
 * constructor captures the values that onResult later compares against the fragment's live state.
 */
package app.core;

import androidx.palette.graphics.Palette;

import android.graphics.Bitmap;

public final class BitmapResult implements ResultListener {
    public final Bitmap bitmap;
    public final ModernSeriesFragment target;
    public final int width;
    public final int height;

    public BitmapResult(Bitmap bitmap, ModernSeriesFragment modernSeriesFragment, int width, int height) {
        this.bitmap = bitmap;
        this.target = modernSeriesFragment;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void onResult(Palette result) {
        // The bitmap is recycled before any check, so it is released even when the result is
        // dropped, and it must not be drawn after this call.
        this.bitmap.recycle();
        ModernSeriesFragment fragment = this.target;
        // The glow is coloured only while the view exists, posterLoadSeq still equals width and
        // the current series id equals height; otherwise the result is dropped.
        if (fragment.getView() != null) {
            int width = this.width;
            if (fragment.posterLoadSeq == width) {
                Series series = fragment.currentItem2;
                if (series != null) {
                    int height = this.height;
                    if (series.getSeriesId() == height) {
                        // The width and height values are handed to ViewMatchCheck as well, and
                        // the two FragmentViewLambda instances differ only by the selector 0 or 1.
                        PaletteGlow.apply(result,
                                new ViewMatchCheck(fragment, width, height),
                                new FragmentViewLambda(fragment, 0),
                                new FragmentViewLambda(fragment, 1));
                    }
                }
            }
        }
    }
}
