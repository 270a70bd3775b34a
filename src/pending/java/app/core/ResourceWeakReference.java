/*
 * Weak reference to a resource result that keeps its cache key and memory-cacheable flag in strong
 * fields. Both stay readable after the referent is collected and the reference is enqueued on the
 * given queue. The constructor rejects a null key through Preconditions and starts resource as
 * null.
 */
package app.core;

import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.Key;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public final class ResourceWeakReference extends WeakReference {
    public final Key key;
    public Resource resource;
    public final boolean isMemoryCacheable;

    public ResourceWeakReference(Key cacheKey, ResourceResult resourceResult, ReferenceQueue referenceQueue) {
        super(resourceResult, referenceQueue);
        Preconditions.checkNotNull(cacheKey, "Argument must not be null");
        this.key = cacheKey;
        this.resource = null;
        this.isMemoryCacheable = resourceResult.memoryCacheable;
    }
}
