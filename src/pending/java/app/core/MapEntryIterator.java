/*
 * Walks a SortedArrayMap's entries in two phases: first the entries in its list by index, then the
 * entries of its overflow map through an entry-set iterator created on first need. index marks the
 * last returned list position and starts at -1.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public final class MapEntryIterator implements Iterator {
    public boolean nextCalled;
    public Iterator entryIterator;
    public final SortedArrayMap map;
    public int index;

    public MapEntryIterator(SortedArrayMap sortedArrayMap) {
        this.map = sortedArrayMap;
        this.index = -1;
    }

    public final Iterator ensureEntryIterator() {
        if (this.entryIterator == null) {
            this.entryIterator = this.map.overflow.entrySet().iterator();
        }
        return this.entryIterator;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        if (this.index + 1 < this.map.list.size()) {
            return true;
        }
        SortedArrayMap sortedArrayMap = this.map;
        if (sortedArrayMap.overflow.isEmpty()) {
            return false;
        }
        return ensureEntryIterator().hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        this.nextCalled = true;
        int i = this.index + 1;
        this.index = i;
        SortedArrayMap sortedArrayMap = this.map;
        // Once index passes the list size each call draws from the overflow iterator; index keeps
        // growing but no longer selects anything.
        return i < sortedArrayMap.list.size() ? (Map.Entry) sortedArrayMap.list.get(this.index) : (Map.Entry) ensureEntryIterator().next();
    }

    @Override // java.util.Iterator
    public final void remove() {
        // nextCalled allows one remove per call to next, as Iterator requires.
        if (!this.nextCalled) {
            throw new IllegalStateException("remove() was called before next()");
        }
        this.nextCalled = false;
        int i = SortedArrayMap.EMPTY_SIZE;
        SortedArrayMap sortedArrayMap = this.map;
        sortedArrayMap.checkMutable();
        if (this.index < sortedArrayMap.list.size()) {
            int current = this.index;
            // Stepping index back makes the next call read the entry shifted into the removed
            // slot, e.g. removing at 2 leaves index 1 so next reads slot 2 again.
            this.index = current - 1;
            sortedArrayMap.removeArrayEntry(current);
        } else {
            ensureEntryIterator().remove();
        }
    }
}
