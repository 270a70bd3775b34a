/*
 * Chains resource transformations into one. transform feeds each output to the next step in list
 * order and recycles intermediate results. The disk cache key, equality and hash all come from the
 * same ordered list, so two chains match only when they hold equal members in the same order.
 */
package app.core;

import com.bumptech.glide.load.engine.Resource;

import android.content.Context;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class MultiTransformation implements ResourceTransformation {
    public final List transformations;

    public MultiTransformation(ResourceTransformation... resourceTransformationArr) {
        // An empty chain is rejected, so transform always runs at least one step and never returns
        // its input untouched by a step.
        if (resourceTransformationArr.length == 0) {
            throw new IllegalArgumentException("MultiTransformation must contain at least one Transformation");
        }
        this.transformations = Arrays.asList(resourceTransformationArr);
    }

    @Override
    public final Resource transform(Context context, Resource decodeResult, int i, int i2) {
        Resource decodeResult2 = decodeResult;
        for (Object item : this.transformations) {
            ResourceTransformation resourceTransformation = (ResourceTransformation) item;
            Resource transform = resourceTransformation.transform(context, decodeResult2, i, i2);
            // Only the previous intermediate is recycled; the caller's input and a step that
            // returned its input unchanged are kept. Example: A yields r1 and B yields r2, so r1
            // is recycled after B.
            if (decodeResult2 != null && !decodeResult2.equals(decodeResult) && !decodeResult2.equals(transform)) {
                decodeResult2.recycle();
            }
            decodeResult2 = transform;
        }
        return decodeResult2;
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest messageDigest) {
        Iterator it = this.transformations.iterator();
        while (it.hasNext()) {
            ((ResourceTransformation) it.next()).updateDiskCacheKey(messageDigest);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj instanceof MultiTransformation) {
            return this.transformations.equals(((MultiTransformation) obj).transformations);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.transformations.hashCode();
    }
}
