/*
 * A read-only set view of a map's keys. Membership checks query the map, iteration and array
 * copying go to the backing list, and size comes from the map's entry count, so the map must be a
 * CompactMap.
 */
package app.core;

import com.google.common.collect.UnmodifiableIterator;

public final class KeySetView extends FrozenSet {
    public final transient AdCue map;
    public final transient FrozenList list;

    public KeySetView(AdCue map, ImmutableArraySlice list) {
        this.map = map;
        this.list = list;
    }

    @Override
    public final FrozenList getList() {
        return list;
    }

    @Override
    public final int toArray(int i, Object[] objArr) {
        return list.copyInto(i, objArr);
    }

    @Override
    public final boolean isReadOnly() {
        return true;
    }

    @Override
    public final UnmodifiableIterator listIterator() {
        return list.listIterator(0);
    }

    @Override
    public final boolean contains(Object obj) {
        // A key counts as present only if its mapped value is non-null.
        return map.get(obj) != null;
    }

    @Override
    public final int size() {
        return ((CompactMap) map).entryCount;
    }
}
