/*
 * AtomicHelper that emulates compare-and-set by locking the future object, comparing the field by
 * reference and writing it only on a match. The Waiter setters are plain writes to fields declared
 * volatile.
 */
package app.core;

public final class SynchronizedAtomicHelper extends AtomicHelper {

    @Override
    public final void setWaiterThread(Waiter waiter, Thread newValue) {
        waiter.thread = newValue;
    }

    @Override
    public final void setWaiterNext(Waiter waiter, Waiter newValue) {
        waiter.next = newValue;
    }

    @Override
    public final boolean casWaiters(ViewHolderBase future,
            Waiter expect, Waiter update) {
        // All three compare-and-set methods lock the same future monitor, so their updates to one
        // future are serialized with one another.
        synchronized (future) {
            if (future.waiters == expect) {
                future.waiters = update;
                return true;
            }

            return false;
        }
    }

    @Override
    public final boolean casListeners(ViewHolderBase future,
            ListenerNode expect, ListenerNode update) {
        synchronized (future) {
            if (future.listeners == expect) {
                future.listeners = update;
                return true;
            }

            return false;
        }
    }

    @Override
    public final boolean casValue(ViewHolderBase future,
            Object expect, Object update) {
        synchronized (future) {
            // Reference comparison, so an equal but distinct object counts as a mismatch and
            // returns false.
            if (future.value == expect) {
                future.value = update;
                return true;
            }

            return false;
        }
    }
}
