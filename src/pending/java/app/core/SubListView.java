/*
 * A window of length elements of a TrackGroups list starting at offset, reached by shifting each
 * index by offset into the source list. Indexes are checked against the window's length, not the
 * source's, and the window shares the source's backing array. beginIndex and endIndex give the
 * window's absolute bounds inside that array.
 */
package app.core;

import java.util.Iterator;
import java.util.ListIterator;

public final class SubListView extends TrackGroups {
    public final TrackGroups source;
    public final transient int offset;
    public final transient int length;

    public SubListView(TrackGroups list, int i, int i2) {
        this.source = list;
        this.offset = i;
        this.length = i2;
    }

    @Override
    public final TrackGroups subList(int i, int i2) {
        // Bounds are validated against the window before shifting by offset.
        TvHelpers.checkPositionIndexes(i, i2, this.length);
        int i3 = this.offset;
        // With offset 3, subList(1, 4) becomes source.subList(4, 7), built on the source rather
        // than on this window.
        return this.source.subList(i + i3, i2 + i3);
    }

    @Override
    public final Object get(int i) {
        // An index of length or more fails here even when the source has an element there.
        TvHelpers.checkElementIndex(i, this.length);
        return this.source.get(i + this.offset);
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final boolean isPartial() {
        return true;
    }

    @Override
    public final int beginIndex() {
        return this.source.beginIndex() + this.offset;
    }

    @Override
    public final int endIndex() {
        // With the source beginning at 0, offset 3 and length 4, the window ends at 7.
        return this.source.beginIndex() + this.offset + this.length;
    }

    @Override
    public final Object[] backingArray() {
        return this.source.backingArray();
    }
}
