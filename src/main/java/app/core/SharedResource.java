package app.core;

import androidx.core.util.Pools;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

/**
 * Wraps a delegate whose release can be deferred while the wrapper is locked.
 */
public final class SharedResource implements Resource, FactoryPools.Poolable {
    public static final Pools.Pool<SharedResource> POOL = FactoryPools.threadSafe(20, () -> (SharedResource) new TypedFactory(28).getValue());
    public final StateVerifier tracker = StateVerifier.newInstance();
    public Resource delegate;
    public boolean pendingRelease;

    public boolean locked;

    /**
     * While locked, only pendingRelease is recorded; the real recycle happens in unlock. After
     * release the delegate is null and the wrapper is returned to POOL, so getSize,
     * getResourceClass and get must not be called afterwards.
     */
    @Override
    public final synchronized void recycle() {
        this.tracker.throwIfRecycled();
        this.pendingRelease = true;
        if (!this.locked) {
            this.delegate.recycle();
            this.delegate = null;
            POOL.release(this);
        }
    }

    @Override
    public final int getSize() {
        return this.delegate.getSize();
    }

    @Override
    public final Class getResourceClass() {
        return this.delegate.getResourceClass();
    }

    /**
     * Throws if not locked. Calling recycle here is allowed because Java monitors are reentrant.
     */
    public final synchronized void unlock() {
        this.tracker.throwIfRecycled();
        if (this.locked) {
            this.locked = false;
            if (this.pendingRelease) {
                recycle();
                return;
            }
            return;
        }
        throw new IllegalStateException("Already unlocked");
    }

    @Override
    public final StateVerifier getVerifier() {
        return this.tracker;
    }

    @Override
    public final Object get() {
        return this.delegate.get();
    }
}
