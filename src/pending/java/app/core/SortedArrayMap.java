/*
 * Sorted map that keeps its smallest keys, at most capacity of them, as ArrayEntry objects in an
 * ascending list searched by binary search, and spills larger keys into a TreeMap overflow. Every
 * list key stays below every overflow key: puts past the capacity go to overflow or push the
 * list's last entry there, and removals refill the list from overflow's smallest entry. Mutators
 * first call checkMutable, which throws once immutable is set.
 */
package app.core;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public final class SortedArrayMap extends AbstractMap {
    public static final int EMPTY_SIZE;
    /**
     * Most entries the list holds; insert positions at or past it go straight to overflow.
     */
    public final int capacity;
    public volatile EntrySetView entrySetCache;
    public boolean immutable;
    public List list;
    public Map overflow;
    /**
     * Descending view of overflow, assigned together with it in getSortedOverflow.
     */
    public Map overflowDescending;

    static {
        EMPTY_SIZE = 0;
    }

    public SortedArrayMap(int capacity) {
        this.capacity = capacity;
        // Shared empty placeholders stand in until the first put; putEntry and getSortedOverflow
        // swap in an ArrayList and a TreeMap.
        this.list = Collections.emptyList();
        this.overflow = Collections.emptyMap();
        this.overflowDescending = Collections.emptyMap();
    }

    // Returns the index of the key, or -(insertion point + 1) when absent
    public final int binarySearch(Comparable comparable) {
        List list = this.list;
        int size = list.size();
        int high = size - 1;
        // The last key is checked first so ascending inserts skip the loop, e.g. keys [2,5,9] and
        // 12 give -(3+1) = -4, insertion point 3.
        if (high >= 0) {
            int compareTo = comparable.compareTo(((ArrayEntry) list.get(high)).key);
            if (compareTo > 0) {
                return -(size + 1);
            }
            if (compareTo == 0) {
                return high;
            }
        }
        int low = 0;
        while (low <= high) {
            int mid = (low + high) / 2;
            int compareTo2 = comparable.compareTo(((ArrayEntry) list.get(mid)).key);
            if (compareTo2 < 0) {
                high = mid - 1;
            } else {
                if (compareTo2 <= 0) {
                    return mid;
                }
                low = mid + 1;
            }
        }
        // Example: searching 6 in [2,5,9] narrows low to 2 and returns -3.
        return -(low + 1);
    }

    public final void checkMutable() {
        if (this.immutable) {
            throw new UnsupportedOperationException();
        }
    }

    public final Map.Entry getEntry(int index) {
        return (Map.Entry) this.list.get(index);
    }

    public final Iterable getOverflowEntries() {
        return this.overflow.isEmpty() ? Closeables.sparsePool : this.overflow.entrySet();
    }

    public final SortedMap getSortedOverflow() {
        checkMutable();
        // Only an empty overflow can still be the placeholder, since entries reach overflow only
        // through the TreeMap returned here.
        if (this.overflow.isEmpty() && !(this.overflow instanceof TreeMap)) {
            TreeMap treeMap = new TreeMap();
            this.overflow = treeMap;
            this.overflowDescending = treeMap.descendingMap();
        }
        return (SortedMap) this.overflow;
    }

    public final Object putEntry(Comparable comparable, Object value) {
        checkMutable();
        int binarySearch = binarySearch(comparable);
        if (binarySearch >= 0) {
            return ((ArrayEntry) this.list.get(binarySearch)).setValue(value);
        }
        checkMutable();
        if (this.list.isEmpty() && !(this.list instanceof ArrayList)) {
            this.list = new ArrayList(this.capacity);
        }
        // Decodes the insertion point; with capacity 2 and list [1,2], key 5 gives -3, so insertAt
        // is 2 and the entry goes to overflow.
        int insertAt = -(binarySearch + 1);
        if (insertAt >= this.capacity) {
            return getSortedOverflow().put(comparable, value);
        }
        // A full list evicts its largest entry to overflow before inserting, e.g. capacity 2, list
        // [1,3] and key 2 yield [1,2] with 3 in overflow.
        if (this.list.size() == this.capacity) {
            ArrayEntry arrayEntry = (ArrayEntry) this.list.remove(this.capacity - 1);
            getSortedOverflow().put(arrayEntry.key, arrayEntry.value);
        }
        this.list.add(insertAt, new ArrayEntry(this, comparable, value));
        return null;
    }

    public final Object removeArrayEntry(int index) {
        checkMutable();
        Object value = ((ArrayEntry) this.list.remove(index)).value;
        // Appending the smallest overflow entry keeps the list sorted because every overflow key
        // is larger than any list key.
        if (!this.overflow.isEmpty()) {
            Iterator it = getSortedOverflow().entrySet().iterator();
            Map.Entry entry = (Map.Entry) it.next();
            this.list.add(new ArrayEntry(this, (Comparable) entry.getKey(), entry.getValue()));
            it.remove();
        }
        return value;
    }

    @Override
    public final void clear() {
        checkMutable();
        if (!this.list.isEmpty()) {
            this.list.clear();
        }
        if (this.overflow.isEmpty()) {
            return;
        }
        this.overflow.clear();
    }

    @Override
    public final boolean containsKey(Object obj) {
        Comparable comparable = (Comparable) obj;
        return binarySearch(comparable) >= 0 || this.overflow.containsKey(comparable);
    }

    @Override
    public final Set entrySet() {
        if (this.entrySetCache == null) {
            this.entrySetCache = new EntrySetView(this, 1);
        }
        return this.entrySetCache;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof SortedArrayMap) {
            SortedArrayMap sortedArrayMap = (SortedArrayMap) obj;
            int size = size();
            if (size != sortedArrayMap.size()) {
                return false;
            }
            // Equal list sizes allow entry-by-entry comparison in key order; otherwise the split
            // differs and whole entry sets are compared.
            int listSize = this.list.size();
            boolean overflowEqual = true;
            boolean entriesEqual = true;
            if (listSize != sortedArrayMap.list.size()) {
                return entrySet().equals(sortedArrayMap.entrySet());
            }
            int i = 0;
            while (true) {
                if (i < listSize) {
                    if (!getEntry(i).equals(sortedArrayMap.getEntry(i))) {
                        entriesEqual = false;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            if (entriesEqual) {
                // Overflow is compared only when it holds entries, that is when size exceeds the
                // list size.
                if (listSize != size) {
                    overflowEqual = this.overflow.equals(sortedArrayMap.overflow);
                }
                return overflowEqual;
            }
            return false;
        }
        return super.equals(obj);
    }

    @Override
    public final Object get(Object obj) {
        Comparable comparable = (Comparable) obj;
        int binarySearch = binarySearch(comparable);
        // A key missing from the list is looked up in overflow; a non-Comparable key fails at the
        // cast.
        return binarySearch >= 0 ? ((ArrayEntry) this.list.get(binarySearch)).value : this.overflow.get(comparable);
    }

    @Override
    public final int hashCode() {
        int hash = 0;
        for (int i = 0; i < this.list.size(); i++) {
            hash += ((ArrayEntry) this.list.get(i)).hashCode();
        }
        // Summing entry hashes and adding overflow's map hash, itself a sum over its entries,
        // yields a total over all entries.
        return this.overflow.size() > 0 ? hash + this.overflow.hashCode() : hash;
    }

    @Override
    public final Object remove(Object obj) {
        checkMutable();
        Comparable comparable = (Comparable) obj;
        int binarySearch = binarySearch(comparable);
        if (binarySearch >= 0) {
            return removeArrayEntry(binarySearch);
        }
        if (this.overflow.isEmpty()) {
            return null;
        }
        return this.overflow.remove(comparable);
    }

    @Override
    public final int size() {
        int size = this.list.size();
        return this.overflow.size() + size;
    }

    @Override
    public final Object put(Object key, Object value) {
        return putEntry((Comparable) key, value);
    }
}
