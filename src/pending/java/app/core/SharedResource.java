package app.core;

/**
 * Wraps a delegate whose release can be deferred while the wrapper is locked.
 */
public final class SharedResource implements Resource, Trackable {
    public static final Dispatcher POOL = Closeables.createCache(20, new TypedFactory(28));
    public final LockTracker tracker = new LockTracker();
    public Resource delegate;
    public boolean pendingRelease;

    public boolean locked;

    /**
     * While locked, only pendingRelease is recorded; the real release happens in unlock. After
     * release the delegate is null and the wrapper is returned to POOL, so getSize,
     * getResourceClass and get must not be called afterwards.
     */
    @Override
    public final synchronized void release() {
        this.tracker.release();
        this.pendingRelease = true;
        if (!this.locked) {
            this.delegate.release();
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
     * Throws if not locked. Calling release here is allowed because Java monitors are reentrant.
     */
    public final synchronized void unlock() {
        this.tracker.release();
        if (this.locked) {
            this.locked = false;
            if (this.pendingRelease) {
                release();
                return;
            }
            return;
        }
        throw new IllegalStateException("Already unlocked");
    }

    @Override
    public final LockTracker getTracker() {
        return this.tracker;
    }

    @Override
    public final Object get() {
        return this.delegate.get();
    }
}
