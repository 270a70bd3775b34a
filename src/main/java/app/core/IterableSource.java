package app.core;

import java.util.Iterator;

/**
 * Maps each element of iterable with mapper, turns each result into an iterator with flattener and
 * yields their elements in turn.
 */
public final class IterableSource implements ChildIterable {
    public final ChildIterable iterable;
    public final ValueFunction mapper;
    public final ValueFunction flattener;

    public IterableSource(ChildIterable iterable, ValueFunction mapper, ValueFunction flattener) {
        this.iterable = iterable;
        this.mapper = mapper;
        this.flattener = flattener;
    }

    @Override
    public final Iterator iterator() {
        return new FlatteningIterator(this);
    }
}
