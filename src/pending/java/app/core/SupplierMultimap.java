/*
 * Multimap over a map supplied by the caller, with each key's collection created by a Supplier.
 * The map and key-set views match the backing map's type, most specific first: NavigableMap, then
 * SortedMap, then any Map.
 */
package app.core;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.SortedMap;

public final class SupplierMultimap extends isExpanding {
    /**
     * createCollection dereferences this field, so it must be set before any key gets a
     * collection. Being transient, it is skipped by default Java serialization.
     */
    public transient Supplier cache;

    @Override // app.core.isExpanding
    public final Map createAsMap() {
        Map<Object, Collection> map = this.backingMap;
        // NavigableMap is tested first because every NavigableMap is also a SortedMap.
        if (map instanceof NavigableMap) {
            return new NavigableAsMap(this, (NavigableMap) this.backingMap);
        }
        if (map instanceof SortedMap) {
            return new SortedAsMap(this, (SortedMap) this.backingMap);
        }
        return new AsMap(this, this.backingMap);
    }

    @Override // app.core.isExpanding
    public final Collection createCollection() {
        // The supplier's result is cast to List, so it must return a List.
        return (List) cache.get();
    }

    @Override // app.core.isExpanding
    public final Set createKeySet() {
        Map<Object, Collection> map = this.backingMap;
        if (map instanceof NavigableMap) {
            return new NavigableKeySet(this, (NavigableMap) this.backingMap);
        }
        if (map instanceof SortedMap) {
            return new SortedKeySet(this, (SortedMap) this.backingMap);
        }
        return new KeySet(this, this.backingMap);
    }

    public SupplierMultimap(Map map) {
        super(map);
    }
}
