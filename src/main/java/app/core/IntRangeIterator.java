/*
 * Iterates an Int progression from first toward last by step. next() boxes each value from
 * nextInt(), and remove() is rejected.
 */
package app.core;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over a progression of values of type `Int`.
 */
public final class IntRangeIterator implements Iterator, KMappedMarker {
    public final int step;
    public final int last;
    public int current;
    public boolean hasMore;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean notEmpty;
        if (step > 0) {
            notEmpty = first <= last;
        } else {
            notEmpty = first >= last;
        }

        this.hasMore = notEmpty;
        // For an empty progression, current is parked at last with hasMore false, so the first
        // nextInt() throws.
        this.current = !notEmpty ? last : first;
    }

    @Override
    public final boolean hasNext() {
        return this.hasMore;
    }

    public final int nextInt() {
        int value = this.current;
        // Hitting last returns it once and clears hasMore. last must be reachable from first by
        // whole steps: (0, 6, 2) yields 0, 2, 4, 6.
        if (value == this.last) {
            if (!this.hasMore) {
                throw new NoSuchElementException();
            }

            this.hasMore = false;
        } else {
            // Only values other than last advance, so current never moves past last.
            this.current += this.step;
        }

        return value;
    }

    @Override
    public final Object next() {
        return nextInt();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
