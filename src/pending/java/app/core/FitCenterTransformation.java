package app.core;

import android.graphics.Bitmap;

import java.security.MessageDigest;

public final class FitCenterTransformation extends R3 {
    /**
     * These bytes feed the cache-key digest, so changing the string stops existing cache entries
     * from matching.
     */
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.FitCenter".getBytes(CacheKey.CHARSET);

    @Override
    public final Bitmap ac(P3 bitmapPool, Bitmap bitmap, int targetWidth, int targetHeight) {
        return GraphicsShared.scaleToFit(bitmapPool, bitmap, targetWidth, targetHeight);
    }

    @Override
    public final boolean equals(Object obj) {
        // Every instance is equal and hashes to the same constant, as the transformation holds no
        // parameters.
        return obj instanceof FitCenterTransformation;
    }

    @Override
    public final int hashCode() {
        return 1572326941;
    }

    @Override
    public final void ab(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
