/*
 * Lets callers iterate an androidx ArrayMap or ArraySet by index, with elementAt and removeAt
 * dispatching on kind to the owner's keyAt, valueAt or removeAt. next reads at cursor, advances it
 * and permits one remove. remove steps back onto the returned element, deletes it and shrinks
 * size, so the element that shifts into that slot is returned next.
 */
package app.core;

import androidx.collection.ArrayMap;
import androidx.collection.ArraySet;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks its owner by index: kind 0 gives ArrayMap keys, kind 1 ArrayMap values, kind 2
 * ArraySet elements. The size is taken once at construction, so only removals made through this
 * iterator are reflected.
 */
public final class IndexedIterator implements Iterator {
    public int cursor;
    /**
     * Set by next and cleared by remove, allowing at most one remove per element returned.
     */
    public boolean canRemove;
    public int size;
    public int kind;
    public Object owner;

    public IndexedIterator(int i) {
        this.size = i;
    }

    public final Object elementAt(int index) {
        switch (this.kind) {
            case 0:
                return ((ArrayMap) this.owner).keyAt(index);
            case 1:
                return ((ArrayMap) this.owner).valueAt(index);
            default:
                return ((ArraySet) this.owner).valueAt(index);
        }
    }

    public final void removeAt(int index) {
        switch (this.kind) {
            // In key mode and in value mode alike, removal deletes the whole key-value entry.
            case 0:
                ((ArrayMap) this.owner).removeAt(index);
                return;
            case 1:
                ((ArrayMap) this.owner).removeAt(index);
                return;
            default:
                ((ArraySet) this.owner).removeAt(index);
                return;
        }
    }

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            Object elementAt = elementAt(this.cursor);
            this.cursor++;
            this.canRemove = true;
            return elementAt;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        if (this.canRemove) {
            // Example: next on index 2 leaves cursor at 3; remove resets it to 2, deletes index 2
            // and drops size by one.
            int i = this.cursor - 1;
            this.cursor = i;
            removeAt(i);
            this.size--;
            this.canRemove = false;
            return;
        }
        throw new IllegalStateException();
    }

    /**
     * Both branches store the same map; kind alone picks keys (0) or values (1).
     */
    public IndexedIterator(ArrayMap decoderMap, int i) {
        this(decoderMap.size());
        this.kind = i;
        switch (i) {
            case 1:
                this.owner = decoderMap;
                return;
            default:
                this.owner = decoderMap;
                return;
        }
    }

    public IndexedIterator(ArraySet weakList) {
        this(weakList.size());
        this.kind = 2;
        this.owner = weakList;
    }
}
