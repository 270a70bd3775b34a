/*
 * Transforms a Glide resource to a target width and height; as a Key, each implementation also
 * feeds Glide's cache keys.
 */
package app.core;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Key;

import android.content.Context;

public interface ResourceTransformation extends Key {
    Resource transform(Context context, Resource resource, int outWidth, int outHeight);
}
