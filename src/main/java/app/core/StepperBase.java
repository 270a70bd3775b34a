package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * An iterator whose subclass computes each element in advance(): it stores the element in
 * nextValue and sets state to 1, or sets state to 3 when there are no more. state 0 means the next
 * element is not computed yet, 2 that advance() threw.
 */
public abstract class StepperBase implements Iterator, KMappedMarker {
    public int state;
    public Object nextValue;

    public abstract void advance();

    @Override
    public final boolean hasNext() {
        switch (this.state) {
            case 1:
                return true;
            case 2:
                throw new IllegalArgumentException("Failed requirement.");
            case 3:
                return false;
            default:
                // Marked failed first, so an advance() that throws leaves the iterator failed.
                this.state = 2;
                advance();
                return this.state == 1;
        }
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.state = 0;
        return this.nextValue;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
