/*
 * Wraps a source iterator in one of three read-only behaviours chosen by the constructor: skip the
 * first count elements, pair each element with a running zero-based index, or stop after count
 * elements. The skip and limit forms take their source and starting count from a CountedSequence,
 * and the indexed form takes a raw iterator. hasNext and next switch on the same mode, and remove
 * throws in every mode.
 */
package app.core;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class CountedIterator implements Iterator, KMappedMarker {
    public final int mode;
    /**
     * Holds the elements still to skip in mode 0, the next index in mode 1 (starting at 0 by
     * default), and the elements still allowed in mode 2.
     */
    public int count;
    public final Iterator source;

    public CountedIterator(Iterator iterator) {
        this.mode = 1;
        this.source = iterator;
    }

    public CountedIterator(CountedSequence sequence) {
        this.mode = 0;
        this.source = sequence.source.iterator();
        this.count = sequence.count;
    }

    public CountedIterator(CountedSequence sequence, byte b) {
        this.mode = 2;
        this.count = sequence.count;
        this.source = sequence.source.iterator();
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (this.mode) {
            case 0:
                // Skipping is lazy and is done by whichever of hasNext or next runs first. Once
                // count reaches 0 the loop falls straight through. Example: count 2 over a, b, c
                // consumes a and b, then reports c.
                while (true) {
                    int i = this.count;
                    Iterator it = this.source;
                    if (i > 0 && it.hasNext()) {
                        it.next();
                        this.count--;
                    } else {
                        return this.source.hasNext();
                    }
                }
            case 1:
                return this.source.hasNext();
            default:
                // Count is checked first, so the source is no longer queried once the limit is
                // used up.
                return this.count > 0 && this.source.hasNext();
        }
    }

    @Override // java.util.Iterator
    public final Object next() {
        switch (this.mode) {
            case 0:
                while (true) {
                    int i = this.count;
                    Iterator it = this.source;
                    if (i > 0 && it.hasNext()) {
                        it.next();
                        this.count--;
                    } else {
                        return it.next();
                    }
                }
            case 1:
                int i2 = this.count;
                this.count = i2 + 1;
                // A negative value means the index wrapped past Integer.MAX_VALUE, which is
                // reported as an overflow rather than returned as a negative index.
                if (i2 >= 0) {
                    return new kotlin.collections.IndexedValue(i2, this.source.next());
                }
                ArrayUtils.throwIndexOverflow();
                throw null;
            default:
                int i3 = this.count;
                // Throws at the limit even when the source still has elements.
                if (i3 != 0) {
                    this.count = i3 - 1;
                    return this.source.next();
                }
                throw new NoSuchElementException();
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (this.mode) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
