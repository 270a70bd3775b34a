/*
 * Size-bounded cache that, on eviction, offers the entry's PooledKey back to the shared
 * PooledKey.pool, locking that pool while adding.
 */
package app.core;

import java.util.ArrayDeque;

public final class RecyclePool extends BoundedCache {
    public RecyclePool(long j) {
        super(j);
    }

    @Override
    public final void onEntryEvicted(Object obj, Object obj2) {
        PooledKey pooledKey = (PooledKey) obj;
        pooledKey.getClass();
        ArrayDeque arrayDeque = PooledKey.pool;
        synchronized (arrayDeque) {
            arrayDeque.offer(pooledKey);
        }
    }
}
