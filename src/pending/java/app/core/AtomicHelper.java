/*
 * Atomic compare-and-set on a future's value, listeners and waiters fields, plus writes to a
 * Waiter's thread and next link.
 */
package app.core;

public abstract class AtomicHelper {
    public abstract boolean casListeners(ViewHolderBase future, ListenerNode expect, ListenerNode update);

    public abstract boolean casValue(ViewHolderBase future, Object expect, Object update);

    public abstract boolean casWaiters(ViewHolderBase future, Waiter expect, Waiter update);

    public abstract void setWaiterNext(Waiter waiter, Waiter next);

    public abstract void setWaiterThread(Waiter waiter, Thread thread);
}
