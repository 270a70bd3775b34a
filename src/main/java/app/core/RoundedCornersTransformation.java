/*
 * Glide bitmap transformation that redraws a bitmap with rounded corners of a fixed pixel radius.
 * The disk cache key, equals and hashCode all depend only on the radius, so transformations with
 * equal radii share cached results. Drawing uses bitmaps taken from and returned to Glide's pool,
 * and the canvas work runs under a lock held in GraphicsShared.
 */
package app.core;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.load.Key;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.locks.Lock;

public final class RoundedCornersTransformation extends BitmapTransformation {
    /**
     * Identifier written into every disk cache key before the radius.
     */
    public static final byte[] ID_BYTES = "com.bumptech.glide.load.resource.bitmap.RoundedCorners".getBytes(Key.CHARSET);
    public final int radius;

    public RoundedCornersTransformation(int i) {
        // Rejects zero or negative radii at construction.
        Preconditions.checkArgument(i > 0, "roundingRadius must be greater than 0.");
        this.radius = i;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Appends the radius as four big-endian bytes, so radius 8 adds 00 00 00 08.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.radius).array());
    }

    @Override
    public final Bitmap transformBitmap(BitmapPool bitmapPool, Bitmap bitmap, int i, int i2) {
        Bitmap.Config config;
        Bitmap.Config config2;
        Bitmap bitmap2;
        Paint paint = GraphicsShared.sharedPaint;
        int i5 = this.radius;
        Preconditions.checkArgument(i5 > 0, "roundingRadius must be greater than 0.");
        // Keeps half-float bitmaps in their format on API 26 and up; every other format becomes
        // ARGB_8888.
        if (Build.VERSION.SDK_INT >= 26 && Bitmap.Config.RGBA_F16.equals(bitmap.getConfig())) {
            config = Bitmap.Config.RGBA_F16;
        } else {
            config = Bitmap.Config.ARGB_8888;
        }
        if (Build.VERSION.SDK_INT >= 26 && Bitmap.Config.RGBA_F16.equals(bitmap.getConfig())) {
            config2 = Bitmap.Config.RGBA_F16;
        } else {
            config2 = Bitmap.Config.ARGB_8888;
        }
        // A source in another format is first copied into a pooled bitmap of the target format so
        // the shader reads a matching config.
        if (!config2.equals(bitmap.getConfig())) {
            bitmap2 = bitmapPool.getDirty(bitmap.getWidth(), bitmap.getHeight(), config2);
            new Canvas(bitmap2).drawBitmap(bitmap, 0.0f, 0.0f, (Paint) null);
        } else {
            bitmap2 = bitmap;
        }
        // The output uses the source size; the requested width and height are not used.
        Bitmap dirty = bitmapPool.getDirty(bitmap2.getWidth(), bitmap2.getHeight(), config);
        // Corners outside the rounded rectangle must be transparent, so alpha is forced on.
        dirty.setHasAlpha(true);
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        BitmapShader bitmapShader = new BitmapShader(bitmap2, tileMode, tileMode);
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setShader(bitmapShader);
        RectF rectF = new RectF(0.0f, 0.0f, dirty.getWidth(), dirty.getHeight());
        Lock lock = GraphicsShared.sharedLock;
        lock.lock();
        try {
            Canvas canvas = new Canvas(dirty);
            // Pooled bitmaps are dirty, so old pixels are cleared before drawing.
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            canvas.drawRoundRect(rectF, i5, i5, paint2);
            // Detaches the canvas from the output before the lock is released.
            canvas.setBitmap(null);
        } finally {
            lock.unlock();
        }
        // Only the temporary copy goes back to the pool; the caller's source bitmap is left alone.
        if (!bitmap2.equals(bitmap)) {
            bitmapPool.put(bitmap2);
        }
        return dirty;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if ((obj instanceof RoundedCornersTransformation) && this.radius == ((RoundedCornersTransformation) obj).radius) {
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Util.hashCode(-569625254, Util.hashCode(this.radius, 17));
    }
}
