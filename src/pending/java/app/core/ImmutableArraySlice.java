/*
 * Exposes a read-only list over every second slot of a shared array, starting at offset, for
 * length elements, and reports itself as a partial view.
 */
package app.core;

import java.util.Objects;

public final class ImmutableArraySlice extends TrackGroups {

    public final transient Object[] elements;
    public final transient int offset;
    public final transient int length;

    public ImmutableArraySlice(Object[] elements, int offset, int length) {
        this.elements = elements;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final boolean isPartialView() {
        return true;
    }

    @Override
    public final Object get(int index) {
        TvHelpers.checkElementIndex(index, length);
        // The index is checked against length first. For example, offset 1 and index 2 read
        // elements[5]. A null slot makes requireNonNull throw a NullPointerException.
        Object requireNonNull = Objects.requireNonNull(elements[2 * index + offset]);
        return requireNonNull;
    }

    @Override
    public final int size() {
        return length;
    }

}
