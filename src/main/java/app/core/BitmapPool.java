/*
 * Declares a bitmap pool contract: two Bitmap-returning methods keyed by width, height and config,
 * plus put, clearing, level-based trimming and size scaling.
 */
package app.core;

import android.graphics.Bitmap;

public interface BitmapPool {
    Bitmap ab(int width, int height, Bitmap.Config config);

    Bitmap aj(int width, int height, Bitmap.Config config);

    void clearMemory();

    void put(Bitmap bitmap);

    void setSizeMultiplier(float sizeMultiplier);

    void trimMemory(int level);
}
