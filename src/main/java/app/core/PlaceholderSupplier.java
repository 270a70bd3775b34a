package app.core;

import com.google.common.base.Supplier;

/**
 * Marks a memoizing supplier whose value is computed; it is never asked for a value itself.
 */
public final class PlaceholderSupplier implements Supplier {
    public final int kind;

    public PlaceholderSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        throw new IllegalStateException();
    }
}
