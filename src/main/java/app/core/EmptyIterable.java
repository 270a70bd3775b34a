package app.core;

import java.util.Iterator;

public final class EmptyIterable implements Iterable {

    @Override
    public final Iterator iterator() {
        // Every call returns the same shared empty iterator, not a new iterator.
        return java.util.Collections.emptyIterator();
    }
}
