package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Steps from first to last inclusive. last must be reachable in whole steps, as LongRange2 makes
 * it.
 */
public final class LongRangeIterator implements Iterator<Long>, KMappedMarker {
    public final long step;
    public final long last;
    public long current;
    public boolean hasMore;

    public LongRangeIterator(long first, long last, long step) {
        this.step = step;
        this.last = last;
        this.hasMore = step > 0 ? first <= last : first >= last;
        this.current = this.hasMore ? first : last;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    @Override
    public final Long next() {
        long value = this.current;
        // last is returned once and then ends the iteration.
        if (value == this.last) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }
            this.hasMore = false;
        } else {
            this.current += this.step;
        }
        return value;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
