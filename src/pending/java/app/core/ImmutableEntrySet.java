/*
 * Read-only set view of a CompactMap's entries, backed by an entries array and a size count.
 * Membership is answered by a lookup in the map. Ordered access and copying go through the list
 * returned by cachedList.
 */
package app.core;

import java.util.Map;

public final class ImmutableEntrySet extends ReadOnlySet {
    public final transient CompactMap map;
    public final transient Object[] entries;
    public final transient int offset;
    public final transient int size;

    public ImmutableEntrySet(CompactMap map, Object[] entries, int size) {
        this.map = map;
        this.entries = entries;
        // The only constructor fixes offset at 0.
        this.offset = 0;
        this.size = size;
    }

    @Override
    public final ReadOnlyList asList() {
        return new ImmutableEntryList(this);
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            Object value = entry.getValue();
            // An entry matches only when its value is non-null and equals map.get(key). Example:
            // an entry (k, null) is always absent, even if the map holds k.
            if (value != null && value.equals(this.map.get(key))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int copyIntoArray(int i, Object[] objArr) {
        return cachedList().copyIntoArray(i, objArr);
    }

    @Override
    public final boolean isPartialView() {
        // Reported as a partial view whatever its contents.
        return true;
    }

    @Override
    public final ReadOnlyListIterator listIterator2() {
        return cachedList().listIterator(0);
    }

    @Override
    public final int size() {
        return this.size;
    }
}
