/*
 * Scales bitmaps with Glide's fit-center helper and gives them a cache key under which every
 * instance counts as the same transformation.
 */
package app.core;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.load.Key;

import android.graphics.Bitmap;

import java.security.MessageDigest;

public final class FitCenterTransformation extends BitmapTransformation {
    /**
     * A fixed identifier is fed to the disk cache digest, so any instance produces the same key.
     */
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.FitCenter".getBytes(Key.CHARSET);

    @Override
    public final Bitmap transformBitmap(BitmapPool bitmapPool, Bitmap bitmap, int targetWidth, int targetHeight) {
        return TransformationUtils.fitCenter(bitmapPool, bitmap, targetWidth, targetHeight);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof FitCenterTransformation;
    }

    @Override
    public final int hashCode() {
        // The hash is constant because equals treats all instances as equal.
        return 1572326941;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
