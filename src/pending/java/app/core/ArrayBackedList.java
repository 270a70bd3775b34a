/*
 * A fixed list view over the first length slots of a backing array, starting at offset 0 and never
 * partial. EMPTY is one shared instance over a zero-length array.
 */
package app.core;

import java.util.Objects;

public final class ArrayBackedList extends TrackGroups {
    public static final ArrayBackedList EMPTY = new ArrayBackedList(new Object[0], 0);
    public final transient int length;
    public final transient Object[] elements;

    public ArrayBackedList(final Object[] elements, final int length) {
        this.elements = elements;
        this.length = length;
    }

    @Override
    public final int copyIntoArray(final int n, final Object[] array) {
        // Copies the length elements into array starting at index n and returns the next free
        // index; n 2 with length 3 fills indexes 2 to 4 and returns 5.
        System.arraycopy(this.elements, 0, array, n, this.length);
        return n + this.length;
    }

    @Override
    public final Object[] internalArray() {
        // Returns the backing array itself, which may be longer than length.
        return this.elements;
    }

    @Override
    public final int internalLength() {
        return this.length;
    }

    @Override
    public final int getOffset() {
        return 0;
    }

    @Override
    public final boolean isPartial() {
        return false;
    }

    @Override
    public final Object get(final int n) {
        // The index is checked against length, not against the array size, and a null slot throws
        // instead of being returned.
        ResultKt2.checkElementIndex(n, this.length);
        final Object o = this.elements[n];
        Objects.requireNonNull(o);
        return o;
    }

    @Override
    public final int size() {
        return this.length;
    }
}
