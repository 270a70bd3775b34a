/*
 * Applies a wrapped bitmap transformation to an animated GIF's first frame, hands the result to
 * the GIF's frame loader, and returns the GIF resource itself. Identity, hashing and the cache
 * digest all delegate to the wrapped transformation, so two wrappers around equal transformations
 * share a cache key.
 */
package app.core;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.Resource;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

public final class BitmapTransformer implements ResourceTransformation {
    public final ResourceTransformation wrapped;

    public BitmapTransformer(ResourceTransformation resourceTransformation) {
        // A null wrapped transformation fails here, at construction, rather than later at
        // transform time.
        Preconditions.checkNotNull(resourceTransformation, "Argument must not be null");
        this.wrapped = resourceTransformation;
    }

    @Override
    public final Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
        AnimatedGif gif = (AnimatedGif) resource.get();
        P3 bitmapPool = com.bumptech.glide.aa.ab(context).ae;
        Bitmap firstFrame = ((MessageSink) gif.state.frameLoader).firstFrame;
        Q3 frameResource = new Q3(bitmapPool, firstFrame);
        Resource transformed = this.wrapped.transform(context, frameResource, outWidth, outHeight);
        // aa() is called on the intermediate frame resource only when the wrapped transformation
        // returned a different resource. It is skipped when the same resource comes back, because
        // its bitmap is read next.
        if (!frameResource.equals(transformed)) {
            frameResource.aa();
        }
        // The frame loader receives both the wrapped transformation and the bitmap it produced.
        Bitmap bitmap = (Bitmap) transformed.get();
        ((MessageSink) gif.state.frameLoader).setFrameTransformation(this.wrapped, bitmap);
        return resource;
    }

    @Override
    public final int hashCode() {
        return this.wrapped.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof BitmapTransformer) {
            return this.wrapped.equals(((BitmapTransformer) obj).wrapped);
        }
        return false;
    }

    @Override
    public final void updateDigest(MessageDigest messageDigest) {
        this.wrapped.updateDigest(messageDigest);
    }
}
