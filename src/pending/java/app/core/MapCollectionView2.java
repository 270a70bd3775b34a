/*
 * A set view over a MapBuilder: kind 0 presents its entries and any other kind its keys, with
 * reads and removals going straight to the builder so both sides always agree. Adding is refused
 * with UnsupportedOperationException in every kind. Removal methods call the builder's
 * ensureMutable before changing anything, and size, emptiness and clear come from the builder
 * itself.
 */
package app.core;

import kotlin.collections.builders.MapBuilder;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class MapCollectionView2 extends MutableSetBase {
    public final MapBuilder map;
    /**
     * 0 makes this an entry view; any other value makes it a key view.
     */
    public final int kind;

    public MapCollectionView2(MapBuilder hashMapStorage, int i) {
        this.kind = i;
        this.map = hashMapStorage;
    }

    @Override
    public final boolean add(Object obj) {
        switch (kind) {
            case 0: {
                Map.Entry entry = (Map.Entry) obj;
                throw new UnsupportedOperationException();
            }
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean addAll(Collection collection) {
        switch (kind) {
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public boolean containsAll(Collection collection) {
        switch (kind) {
            case 0:
                // Entry containment is delegated to the builder, which checks keys and values
                // together.
                return map.containsAllEntries(collection);
            default:
                return super.containsAll(collection);
        }
    }

    @Override
    public final boolean removeAll(Collection collection) {
        switch (kind) {
            case 0:
            default:
                map.ensureMutable();
                // The builder is checked first, then the inherited removal runs over this view.
                return super.removeAll(collection);
        }
    }

    @Override
    public final boolean retainAll(Collection collection) {
        switch (kind) {
            case 0:
            default:
                map.ensureMutable();
                return super.retainAll(collection);
        }
    }

    @Override
    public final void clear() {
        switch (kind) {
            default:
                map.clear();
                return;
        }
    }

    @Override
    public final boolean contains(Object obj) {
        switch (kind) {
            case 0:
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    MapBuilder storage = this.map;
                    storage.getClass();
                    int indexOf = storage.indexOf(entry.getKey());
                    // An entry is contained only if its key is present and the stored value equals
                    // it: with {a=1}, a=1 is found but a=2 is not.
                    return indexOf >= 0 && ObjectUtils.equal(storage.values[indexOf], entry.getValue());
                }
                return false;
            default:
                return this.map.containsKey(obj);
        }
    }

    @Override
    public final int getSize() {
        switch (kind) {
            case 0:
                // Both kinds report the builder's size, since each key has exactly one entry.
                return this.map.size;
            default:
                return this.map.size;
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (kind) {
            case 0:
                return this.map.isEmpty();
            default:
                return this.map.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (kind) {
            case 0:
                MapBuilder storage = this.map;
                storage.getClass();
                // The iterator mode follows the view kind, 0 for entries and 1 for keys, and reads
                // the same storage.
                return new MapIterator3(storage, 0);
            default:
                MapBuilder storage2 = this.map;
                storage2.getClass();
                return new MapIterator3(storage2, 1);
        }
    }

    @Override
    public final boolean remove(Object obj) {
        switch (kind) {
            case 0:
                if (obj instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) obj;
                    MapBuilder storage = this.map;
                    storage.ensureMutable();
                    int indexOf = storage.indexOf(entry.getKey());
                    // A matching key with a different value leaves the map unchanged: removing a=2
                    // from {a=1} returns false.
                    if (indexOf < 0 || !ObjectUtils.equal(storage.values[indexOf], entry.getValue())) {
                        return false;
                    }
                    storage.removeAt(indexOf);
                    return true;
                }
                return false;
            default:
                MapBuilder storage2 = this.map;
                storage2.ensureMutable();
                int indexOf2 = storage2.indexOf(obj);
                if (indexOf2 >= 0) {
                    storage2.removeAt(indexOf2);
                } else {
                    indexOf2 = -1;
                }
                // True only when the key was present and its slot was removed.
                return indexOf2 >= 0;
        }
    }
}
