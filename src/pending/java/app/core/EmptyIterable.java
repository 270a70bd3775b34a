package app.core;

import java.util.Iterator;

public final class EmptyIterable implements Iterable {

    @Override
    public final Iterator iterator() {
        // Every call returns the same shared Iterators.listPool instance, not a new iterator.
        return Iterators.listPool;
    }
}
