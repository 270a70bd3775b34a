package app.core;

import android.content.Context;

/**
 * Resizes or alters a decoded resource to outWidth by outHeight. It also serves as a cache key.
 */
public interface ResourceTransformation extends CacheKey {
    DecodeResult transform(Context context, DecodeResult resource, int outWidth, int outHeight);
}
