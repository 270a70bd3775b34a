/*
 * Weighs cached bitmaps by their reported size and, when an entry leaves the cache, passes it to
 * the listener's tracker for release.
 */
package app.core;

import com.bumptech.glide.load.Key;

public final class WeightedCacheAdapter extends SizedCache {
    
    public CacheListener removalListener;
    
    @Override
    public final int sizeOf(Object entry) {
        CachedBitmap value = (CachedBitmap) entry;
        // A null value still weighs 1.
        return value == null ? 1 : value.getSize();
    }
    
    @Override
    public final void onEntryRemoved(Object key, Object value) {
        Key cacheKey = (Key) key;
        CachedBitmap value1 = (CachedBitmap) value;
        
        CacheListener listener = this.removalListener;
        // Nothing is released while no listener is set, or when the removed value is null.
        if (listener != null && value1 != null) {
            ((MemoryCache) listener).tracker.release(value1, true);
        }
    }
    
    public WeightedCacheAdapter(long maxSize) {
        super(maxSize);
    }
}
