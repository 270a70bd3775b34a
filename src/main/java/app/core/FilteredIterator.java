/*
 * Lazily yields only the source elements for which the filter's Boolean result equals the
 * iterable's reversed flag, looking ahead one element at a time. Both hasNext and next advance
 * only when the state is unknown, so hasNext can be called any number of times. Removal is
 * rejected.
 */
package app.core;

import kotlin.jvm.internal.markers.KMappedMarker;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteredIterator implements Iterator, KMappedMarker {
    public final Iterator inner;
    public final FilteredIterable source;
    public Object pending;
    /**
     * -1 means not yet looked ahead, 0 means exhausted, and 1 means pending holds the next
     * element.
     */
    public int state;

    public FilteredIterator(FilteredIterable filteredIterable) {
        this.source = filteredIterable;
        this.inner = filteredIterable.source.iterator();
        this.state = -1;
    }

    public final void advance() {
        Iterator it;
        do {
            it = this.inner;
            if (!it.hasNext()) {
                this.state = 0;
                return;
            }
            Object next = it.next();
            FilteredIterable filteredIterable = this.source;
            // Keeps an element when the predicate result matches reversed. For example, with an
            // is-even filter, reversed false and source [1,2,3], the iterator yields 1 and then 3.
            if (((Boolean) filteredIterable.filter.invoke(next)).booleanValue() == filteredIterable.reversed) {
                this.pending = next;
                this.state = 1;
                return;
            }
        } while (it.hasNext());
        this.state = 0;
    }

    @Override
    public final boolean hasNext() {
        if (this.state == -1) {
            advance();
        }
        return this.state == 1;
    }

    @Override
    public final Object next() {
        if (this.state == -1) {
            advance();
        }
        if (this.state == 0) {
            throw new NoSuchElementException();
        }
        Object obj = this.pending;
        // Clears the slot so the iterator does not hold the returned element, and resets the state
        // so the following call looks ahead again.
        this.pending = null;
        this.state = -1;
        return obj;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
