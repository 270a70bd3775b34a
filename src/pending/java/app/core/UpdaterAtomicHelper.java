/*
 * AtomicHelper backed by field updaters for the waiter thread and next links and for a future's
 * waiters, listeners and value fields. The setters use lazySet, an ordered write that may become
 * visible to other threads later. Each compare-and-set loop retries only while compareAndSet fails
 * but the field still reads as expect, and returns false once it holds something else.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class UpdaterAtomicHelper extends AtomicHelper {

    public final AtomicReferenceFieldUpdater threadUpdater;

    public final AtomicReferenceFieldUpdater waiterNextUpdater;

    public final AtomicReferenceFieldUpdater waitersUpdater;

    public final AtomicReferenceFieldUpdater listenersUpdater;

    public final AtomicReferenceFieldUpdater valueUpdater;

    /**
     * Each updater must target the field its parameter names; they share one raw type, so swapped
     * arguments still compile.
     */
    public UpdaterAtomicHelper(AtomicReferenceFieldUpdater threadUpdater,
            AtomicReferenceFieldUpdater waiterNextUpdater,
            AtomicReferenceFieldUpdater waitersUpdater,
            AtomicReferenceFieldUpdater listenersUpdater,
            AtomicReferenceFieldUpdater valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.waiterNextUpdater = waiterNextUpdater;
        this.waitersUpdater = waitersUpdater;
        this.listenersUpdater = listenersUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final void setWaiterThread(Waiter waiter, Thread newValue) {
        threadUpdater.lazySet(waiter, newValue);
    }

    @Override
    public final void setWaiterNext(Waiter waiter, Waiter newValue) {
        waiterNextUpdater.lazySet(waiter, newValue);
    }

    @Override
    public final boolean casWaiters(ViewHolderBase future,
            Waiter expect, Waiter update) {
        // E.g. if another thread set waiters to X, compareAndSet fails and get returns X, not
        // expect, so false; if it still reads expect, the loop retries.
        while (!waitersUpdater.compareAndSet(future, expect, update)) {
            if (waitersUpdater.get(future) != expect) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casListeners(ViewHolderBase future,
            ListenerNode expect, ListenerNode update) {
        // Same retry loop as casWaiters, applied to the listeners field.
        while (!listenersUpdater.compareAndSet(future, expect, update)) {
            if (listenersUpdater.get(future) != expect) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean casValue(ViewHolderBase future, Object expect, Object update) {
        // Same retry loop, applied to the value field; reference comparison means only the
        // identical expect object succeeds.
        while (!valueUpdater.compareAndSet(future, expect, update)) {
            if (valueUpdater.get(future) != expect) {
                return false;
            }
        }
        return true;
    }
}
