/*
 * Base for Glide bitmap transformations. transform checks the requested size, resolves the
 * original-size marker to the bitmap's own size, and hands the bitmap to the subclass's
 * transformBitmap. It then wraps the result for the pool only when a new bitmap came back.
 */
package app.core;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.engine.Resource;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class BitmapTransformation implements ResourceTransformation {
    public abstract Bitmap transformBitmap(BitmapPool bitmapPool, Bitmap toTransform, int outWidth,
            int outHeight);

    @Override
    public final Resource transform(Context context, Resource resource, int outWidth,
            int outHeight) {
        // Glide's check rejects zero or negative sizes unless the value is Target.SIZE_ORIGINAL,
        // as the message states.
        if (!Util.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth
                    + " or height: " + outHeight
                    + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }
        BitmapPool bitmapPool = com.bumptech.glide.Glide.get(context).getBitmapPool();
        Bitmap bitmap = (Bitmap) resource.get();
        // Integer.MIN_VALUE is the original-size marker. For a 640×480 bitmap, a width of
        // MIN_VALUE becomes 640 before transformBitmap runs.
        if (outWidth == Integer.MIN_VALUE) {
            outWidth = bitmap.getWidth();
        }
        if (outHeight == Integer.MIN_VALUE) {
            outHeight = bitmap.getHeight();
        }
        Bitmap transformBitmap = transformBitmap(bitmapPool, bitmap, outWidth, outHeight);
        // When the subclass returns the same bitmap, the input resource is reused as is. Otherwise
        // the new bitmap is wrapped by BitmapResource.obtain together with the pool.
        return !bitmap.equals(transformBitmap) ? BitmapResource.obtain(transformBitmap, bitmapPool)
                : resource;
    }
}
