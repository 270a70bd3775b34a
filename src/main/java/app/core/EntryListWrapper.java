package app.core;

import java.util.Iterator;

/**
 * A sequence over the elements of a collection, in its own order; each iterator call starts over.
 * Only kind 1, a wrapped Iterable, is built.
 */
public final class EntryListWrapper implements ChildIterable {
    public final Object source;
    public final int kind;

    public EntryListWrapper(Object source, int kind) {
        this.source = source;
        this.kind = kind;
    }

    @Override
    public final Iterator iterator() {
        return ((Iterable) this.source).iterator();
    }
}
