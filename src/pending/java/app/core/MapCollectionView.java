/*
 * Presents a CompactHashMap as a live entry set or key set, so each operation reads and changes
 * the map itself. Each method first asks the map for a delegate Map; when one exists, the call is
 * forwarded to that delegate's entrySet or keySet. Without one, it works on the map's own key,
 * value and entry arrays and its hash table.
 */
package app.core;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

// mode 0 is the entry set of the map, any other mode its key set
public final class MapCollectionView extends AbstractSet {
  public final int mode;
  public final CompactHashMap map;

  public MapCollectionView(CompactHashMap map, int index){
    mode =index;
    this.map = map;
  }

  @Override
  public void clear() {
    // Clearing either view empties the whole backing map.
    switch (mode){
    case 0: map.clear(); return;

    default: map.clear(); return;
    }

  }

  @Override
  public boolean contains(final Object o) {
    switch (mode){
    case 0: {
      final CompactHashMap owner = this.map;
      Map delegate = owner.delegate();
      boolean result;
      if (delegate != null) {
        result = delegate.entrySet().contains(o);
      } else {
        // An entry matches only if its key is present and the stored value at that index equals
        // the entry's value, so a key with a different value gives false.
        if (o instanceof Map.Entry) {
          Map.Entry entry = (Map.Entry) o;
          int index = owner.indexOf(entry.getKey());
          if (index != -1 && ObjectUtils.equal(owner.valueArray()[index], entry.getValue())) {
            return true;
          }
        }
        result = false;
      }
      return result;
    }
    default:
      return this.map.containsKey(o);
    }
  }

  @Override
  public Iterator iterator(){
    switch (mode){
    case 0: {
      final CompactHashMap owner = this.map;
      Map delegate = owner.delegate();
      // Without a delegate, entries are iterated by MapIterator with argument 1 and keys with
      // argument 0.
      return delegate != null ? delegate.entrySet().iterator() : new MapIterator(owner, 1);
    }

    default: {
      final CompactHashMap owner = this.map;
      Map delegate = owner.delegate();
      return delegate != null ? delegate.keySet().iterator() : new MapIterator(owner, 0);
    }
    }

  }

  @Override
  public boolean remove(final Object o) {
    switch (mode){
    case 0: {
      final CompactHashMap owner = this.map;
      Map delegate = owner.delegate();
      boolean removed;
      if (delegate != null) {
        removed = delegate.entrySet().remove(o);
      } else {
        if (o instanceof Map.Entry) {
          Map.Entry entry = (Map.Entry) o;
          // When the map still needs its arrays allocated it holds no entries, so nothing is
          // removed and false is returned.
          if (!owner.needsAllocArrays()) {
            int mask = owner.hashTableMask();
            Object key = entry.getKey();
            Object value = entry.getValue();
            Object table = owner.table;
            Objects.requireNonNull(table);
            // removeEntry returns -1 when no slot holds both this key and this value.
            int removedIndex = HashTableSlots.removeEntry(key, value, mask, table, owner.entryArray(), owner.keyArray(), owner.valueArray());
            if (removedIndex != -1) {
              // The removed slot is passed to moveLastEntry before the entry count drops by one.
              owner.moveLastEntry(removedIndex, mask);
              owner.entryCount--;
              owner.metadata += 32;
              return true;
            }
          }
        }
        removed = false;
      }
      return removed;
    }
    default: {
      final CompactHashMap owner = this.map;
      Map delegate = owner.delegate();
      // Key removal succeeds when removeKey returns anything other than the NOT_FOUND sentinel.
      return delegate != null ? delegate.keySet().remove(o) : owner.removeKey(o) != CompactHashMap.NOT_FOUND;
    }
    }
  }

  @Override
  public int size()  {
   // Both views report the map's entry count, since each entry has exactly one key.
   switch (mode){ case 0: return map.size(); default: return this.map.size();}
  }
}
