/*
 * Iterable over a child source that also carries a direction flag and a ValueFunction; each
 * iterator() call builds a new FilteredIterator from this object's three fields.
 */
package app.core;

import java.util.Iterator;

public final class FilteredIterable implements ChildIterable {

    public final ChildIterable source;

    public final boolean reversed;

    public final ValueFunction filter;

    public FilteredIterable(ChildIterable source, boolean reversed, ValueFunction filter) {
        this.source = source;
        this.reversed = reversed;
        this.filter = filter;
    }

    @Override
    public final Iterator iterator() {
        return new FilteredIterator(this);
    }
}
