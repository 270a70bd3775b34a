/*
 * Glide bitmap pool that keeps nothing and ignores its constructor arguments.
 */
package app.core;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;

public final class EmptyBitmapTarget extends BitmapPoolAdapter {
    public EmptyBitmapTarget(byte b, int i) {
    }

    /**
     * A no-op, so handed-in bitmaps are neither pooled nor recycled here.
     */
    @Override
    public final void put(Bitmap bitmap) {
        // hiçbir şey yapma
    }
}
