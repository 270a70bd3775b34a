/*
 * Lazily flattens source.iterable. Each outer element goes through source.mapper and then
 * source.flattener, which must yield an Iterator, and the inner items are returned in order.
 * current holds the inner iterator in use, and outer elements whose inner iterator is empty are
 * skipped. Removal is unsupported.
 */
package app.core;

import kotlin.jvm.internal.markers.KMappedMarker;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FlatteningIterator implements Iterator, KMappedMarker {
    public Iterator current;
    public final IterableSource source;
    public final Iterator sourceIterator;

    public FlatteningIterator(IterableSource source) {
        this.source = source;
        this.sourceIterator = source.iterable.iterator();
    }

    /**
     * Drops an exhausted current, then pulls outer elements until one yields a non-empty iterator.
     * For example, outer a, b, c mapping to [], [1, 2], [3] skips a and then returns 1, 2, 3.
     */
    public final boolean advance() {
        Iterator it = this.current;
        if (it != null && !it.hasNext()) {
            this.current = null;
        }
        while (true) {
            if (this.current != null) {
                break;
            }
            if (!this.sourceIterator.hasNext()) {
                return false;
            }
            Object next = this.sourceIterator.next();
            Iterator it2 = (Iterator) this.source.flattener.invoke(this.source.mapper.invoke(next));
            if (it2.hasNext()) {
                this.current = it2;
                break;
            }
        }
        return true;
    }

    @Override
    public final boolean hasNext() {
        return advance();
    }

    @Override
    public final Object next() {
        if (!advance()) {
            throw new NoSuchElementException();
        }
        Iterator it = this.current;
        Intrinsics.checkNotNull(it);
        return it.next();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
