/*
 * Wraps a supplier so that its get completes at most once and later calls return the stored
 * result, with double-checked locking on a private lock.
 */
package app.core;

import com.google.common.base.Supplier;

public final class MemoizingSupplier implements Supplier {
    public volatile Supplier delegate;
    public static final PlaceholderSupplier SENTINEL = new PlaceholderSupplier(3);
    public final Object lock = new Object();
    public Object value;

    public MemoizingSupplier(Supplier supplier) {
        this.delegate = supplier;
    }

    @Override
    public final Object get() {
        Supplier supplier = this.delegate;
        PlaceholderSupplier sentinel = SENTINEL;
        // The fast path reads the volatile delegate without locking, and the sentinel means the
        // value is already published, because value is written before the volatile store.
        if (supplier != sentinel) {
            synchronized (this.lock) {
                // The re-check under the lock stops racing threads from calling the delegate
                // twice; if the delegate throws, it stays in place and the next call retries.
                if (this.delegate != sentinel) {
                    Object result = this.delegate.get();
                    this.value = result;
                    this.delegate = sentinel;
                    return result;
                }
            }
        }
        return this.value;
    }

    @Override
    public final String toString() {
        // Shows the delegate until the value is computed, then the memoized value.
        Object shown = this.delegate;
        if (shown == SENTINEL) {
            shown = "<supplier that returned " + this.value + ">";
        }
        return "Suppliers.memoize(".concat(String.valueOf(shown)) + ")";
    }
}
