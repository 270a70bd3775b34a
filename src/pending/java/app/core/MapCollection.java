/*
 * Live collection view of a map's values, with two modes chosen by the constructor. Mode 0 wraps a
 * CompactHashMap: size and clear go straight to it, and iteration uses its delegate map's values
 * when it has one. All other operations in mode 0 come from AbstractCollection scanning the
 * iterator. Mode 1 wraps any Map: contains and isEmpty go to the map. Its remove, removeAll and
 * retainAll first try the iterator-based defaults, and if those throw
 * UnsupportedOperationException they fall back to removing entries by key. Every change writes
 * through to the backing map.
 */
package app.core;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MapCollection extends AbstractCollection {
    public final Map backingMap;
    /**
     * 0 for the CompactHashMap constructor, 1 for the general Map constructor; the switches below
     * depend on it.
     */
    public final int mode;

    public MapCollection(CompactHashMap compactHashMap) {
        mode = 0;
        this.backingMap = compactHashMap;
    }

    @Override // java.util.AbstractCollection
    public final void clear() {
        switch (mode) {
            case 0:
                ((CompactHashMap) this.backingMap).clear();
                break;
            default:
                this.backingMap.clear();
                break;
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean contains(Object obj) {
        switch (mode) {
            case 1:
                return this.backingMap.containsValue(obj);
            default:
                return super.contains(obj);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean isEmpty() {
        switch (mode) {
            case 1:
                return this.backingMap.isEmpty();
            default:
                return super.isEmpty();
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        switch (mode) {
            case 0:
                CompactHashMap compactHashMap = (CompactHashMap) this.backingMap;
                Map map = compactHashMap.delegateMap();
                if (map != null) {
                    return map.values().iterator();
                }
                // With no delegate map, iteration runs over the compact map's own storage.
                return new MapIterator(compactHashMap, 2);
            default:
                Set setEntrySet = this.backingMap.entrySet();
                // Mode 1 walks the map's entry set through EntryProjectionIterator.
                return new EntryProjectionIterator(setEntrySet.iterator(), 1);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean remove(Object obj) {
        boolean zRemove;
        switch (mode) {
            case 1:
                // The default removes through the iterator; a map whose iterator can't remove
                // triggers the fallback below.
                try {
                    zRemove = super.remove(obj);
                } catch (UnsupportedOperationException e) {
                    Map map = this.backingMap;
                    Iterator it = map.entrySet().iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            zRemove = false;
                            break;
                        } else {
                            Map.Entry entry = (Map.Entry) it.next();
                            if (ObjectUtils.equal(obj, entry.getValue())) {
                                // Only the first entry found with an equal value is removed: from
                                // {a=1, b=1}, remove(1) leaves one entry behind.
                                map.remove(entry.getKey());
                                zRemove = true;
                                break;
                            }
                        }
                    }
                }
                return zRemove;
            default:
                return super.remove(obj);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean removeAll(Collection collection) {
        boolean zRemoveAll;
        switch (mode) {
            case 1:
                try {
                    // Throws NullPointerException at once for a null collection, before the map is
                    // touched.
                    collection.getClass();
                    zRemoveAll = super.removeAll(collection);
                } catch (UnsupportedOperationException e) {
                    // Keys are collected first and removed afterwards, so the entry set is not
                    // changed while it is being iterated. Example: {a=1, b=2, c=1} with
                    // removeAll([1]) collects a and c, leaves {b=2} and returns true.
                    HashSet hashSet = new HashSet();
                    Map map = this.backingMap;
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    zRemoveAll = map.keySet().removeAll(hashSet);
                }
                return zRemoveAll;
            default:
                return super.removeAll(collection);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public boolean retainAll(Collection collection) {
        boolean zRetainAll;
        switch (mode) {
            case 1:
                try {
                    collection.getClass();
                    zRetainAll = super.retainAll(collection);
                } catch (UnsupportedOperationException e) {
                    // The keys collected are those whose value is in the collection, and only they
                    // are kept: {a=1, b=2} with retainAll([2]) leaves {b=2}.
                    HashSet hashSet = new HashSet();
                    Map map = this.backingMap;
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        if (collection.contains(entry.getValue())) {
                            hashSet.add(entry.getKey());
                        }
                    }
                    zRetainAll = map.keySet().retainAll(hashSet);
                }
                return zRetainAll;
            default:
                return super.retainAll(collection);
        }
    }

    @Override // java.util.AbstractCollection, java.util.Collection
    public final int size() {
        switch (mode) {
            case 0:
                return ((CompactHashMap) this.backingMap).size();
            default:
                return this.backingMap.size();
        }
    }

    public MapCollection(Map map) {
        this.mode = 1;
        // Rejects a null map here, so later calls never need a null check.
        map.getClass();
        this.backingMap = map;
    }
}
