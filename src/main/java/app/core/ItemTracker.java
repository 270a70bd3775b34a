package app.core;

import com.google.common.base.Preconditions;
import com.google.common.collect.UnmodifiableListIterator;

import java.util.NoSuchElementException;

/**
 * A read-only list iterator over size indexed items, starting before the item at position.
 * Subclasses supply the item at each index.
 */
public abstract class ItemTracker extends UnmodifiableListIterator {
    public final int size;
    public int position;

    public ItemTracker(int size, int position) {
        // position may be size itself, which starts at the end.
        Preconditions.checkPositionIndex(position, size);
        this.size = size;
        this.position = position;
    }

    public abstract Object get(int index);

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return get(this.position++);
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return get(--this.position);
    }

    @Override
    public final int previousIndex() {
        return this.position - 1;
    }
}
