package app.core;

import android.graphics.Paint;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import java.util.concurrent.locks.Lock;

/**
 * Drawing state the bitmap transformations share: one filtering paint, and Glide's lock around
 * canvas drawing on pooled bitmaps.
 */
public final class GraphicsShared {
    public static final Paint sharedPaint = new Paint(Paint.DITHER_FLAG | Paint.FILTER_BITMAP_FLAG);
    public static final Lock sharedLock = TransformationUtils.getBitmapDrawableLock();
}
