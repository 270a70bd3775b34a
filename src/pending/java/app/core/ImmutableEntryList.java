/*
 * Presents the key/value pairs of an ImmutableEntrySet as an indexed list of immutable entries,
 * reading the set's flat array on every call.
 */
package app.core;

import java.util.AbstractMap;
import java.util.Objects;

public final class ImmutableEntryList extends TrackGroups {
    public final ImmutableEntrySet s;

    public ImmutableEntryList(ImmutableEntrySet s) {
        this.s = s;
    }

    @Override
    public final boolean isView() {
        return true;
    }

    @Override
    public final Object get(int i) {
        ImmutableEntrySet immutableEntrySet = this.s;
        TvHelpers.checkElementIndex(i, immutableEntrySet.size);
        // Each pair takes two adjacent slots, and offset picks the key slot. For index 2 with
        // offset 0, the key is at 4 and the value at 5; with offset 1, the key is at 5 and the
        // value at 4.
        int i2 = i * 2;
        int i3 = immutableEntrySet.offset;
        Object key = Objects.requireNonNull(immutableEntrySet.entries[i2 + i3]);
        return new AbstractMap.SimpleImmutableEntry(key, Objects.requireNonNull(immutableEntrySet.entries[(i3 ^ 1) + i2]));
    }

    @Override
    public final int size() {
        return this.s.size;
    }
}
