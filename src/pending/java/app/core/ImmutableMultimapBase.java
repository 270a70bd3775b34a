/*
 * Read-only multimap base over an AdCue backing map whose values are TrackGroups collections. The
 * no-argument constructor starts with EmptyBackingMap.INSTANCE and size 0. entries() and values()
 * create their views on first call and cache them in the inherited cachedEntries and cachedValues
 * fields. get returns EmptyTrackGroups.INSTANCE for an absent key, never null, and clear, put and
 * remove throw UnsupportedOperationException.
 */
package app.core;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;

public abstract class ImmutableMultimapBase extends p3
   implements Wv, Serializable {
   public final transient AdCue backingMap;
   /**
    * Total reported by size(); final, and 0 for the no-argument constructor.
    */
   public final transient int   size;

   public ImmutableMultimapBase() {
      super();
      AdCue map = EmptyBackingMap.INSTANCE;
      this.backingMap = map;
      this.size = 0;
   }

   public final Collection createEntries() {
      return new EntriesCollection(this);
   }

   public final Collection createValues() {
      return new MultimapValues(this);
   }

   @Override
   public final boolean containsValue(Object value) {
      // A null value returns false before the inherited lookup runs.
      return value != null && super.containsValue(value);
   }

   @Override
   public final Collection entries() {
      Collection col = this.cachedEntries;
      if(col == null) {
         col = createEntries();
         this.cachedEntries = col;
      }

      // The cast requires the cached view to be a ReadOnlyCollection, or a ClassCastException is
      // thrown.
      return (ReadOnlyCollection) col;
   }

   @Override
   public final TrackGroups get(Object key) {
      TrackGroups groups = (TrackGroups) this.backingMap.get(key);
      if(groups == null) {
         TrackGroupsIterator emptyIterator = TrackGroups.EMPTY_ITERATOR;
         groups = EmptyTrackGroups.INSTANCE;
      }

      return groups;
   }

   @Override
   public final Iterator entryIterator() {
      return new NestedEntryIterator(this);
   }

   @Override
   public final Iterator valueIterator() {
      return new NestedIterator(this);
   }

   @Override
   public final void clear() {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean put(Object key, Object value) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final boolean remove(Object key, Object value) {
      throw new UnsupportedOperationException();
   }

   @Override
   public final int size() {
      return this.size;
   }

   @Override
   public final Collection values() {
      Collection col = this.cachedValues;
      if(col == null) {
         col = createValues();
         this.cachedValues = col;
      }

      return (ReadOnlyCollection) col;
   }
}
