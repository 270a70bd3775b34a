/*
 * Receives a ready bitmap together with its pool, or a notice that no bitmap was produced.
 */
package app.core;

import android.graphics.Bitmap;

public interface ImageCallback {
    void onBitmapReady(BitmapPool bitmapPool, Bitmap bitmap);

    void onEmpty();
}
