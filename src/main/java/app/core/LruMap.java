/*
 * Bounded LinkedHashMap with two modes picked by kind. Kind 0 maps String keys to List values and
 * keeps at most 2 entries; any other kind maps String keys to SpotlightDetails values and keeps at
 * most 32. The lookup and removal overrides check types first, so a non-String key or a
 * wrong-typed value yields false, null or the given default instead of reaching the backing map.
 * The accessOrder flag passed in decides whether the eldest entry is the least recently inserted
 * or the least recently accessed.
 */
package app.core;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LruMap extends LinkedHashMap {
   public final int kind;

   public LruMap(int initialCapacity, float loadFactor, boolean accessOrder, int kind) {
      super(initialCapacity, loadFactor, accessOrder);
      this.kind = kind;
   }

   @Override
   public boolean containsKey(Object key) {
      // Both branches are identical; kind matters only where the value type differs.
      switch (this.kind) {
         case 0:
            return key instanceof String ? super.containsKey((String)key) : false;
         default:
            return key instanceof String ? super.containsKey((String)key) : false;
      }
   }

   @Override
   public boolean containsValue(Object value) {
      switch (this.kind) {
         case 0:
            return value instanceof List ? super.containsValue((List)value) : false;
         // Non-zero kinds let a null value through, so a key mapped to null can still be found.
         default:
            return value == null || value instanceof SpotlightDetails ? super.containsValue((SpotlightDetails)value) : false;
      }
   }

   @Override
   public Object get(Object key) {
      switch (this.kind) {
         case 0:
            return key instanceof String ? (List)super.get((String)key) : null;
         default:
            return key instanceof String ? (SpotlightDetails)super.get((String)key) : null;
      }
   }

   @Override
   public Object getOrDefault(Object key, Object defaultValue) {
      switch (this.kind) {
         case 0:
            return key instanceof String
               ? (List)super.getOrDefault((String)key, (List)defaultValue)
               : defaultValue;
         default:
            return key instanceof String
               ? (SpotlightDetails)super.getOrDefault((String)key, (SpotlightDetails)defaultValue)
               : defaultValue;
      }
   }

   @Override
   public Object remove(Object key) {
      switch (this.kind) {
         case 0:
            return key instanceof String ? (List)super.remove((String)key) : null;
         default:
            return key instanceof String ? (SpotlightDetails)super.remove((String)key) : null;
      }
   }

   /**
    * LinkedHashMap calls this after each insertion, and true drops the eldest entry. With kind 0,
    * putting a third key makes the size 3, which is over 2, so the eldest of the three is removed.
    */
   @Override
   public boolean removeEldestEntry(Map.Entry eldest) {
      switch (this.kind) {
         case 0:
            return this.size() > 2;
         default:
            return this.size() > 32;
      }
   }

   @Override
   public boolean remove(Object key, Object value) {
      switch (this.kind) {
         case 0:
            return key instanceof String && value instanceof List ? super.remove((String)key, (List)value) : false;
         default:
            return key instanceof String && (value == null || value instanceof SpotlightDetails)
               ? super.remove((String)key, (SpotlightDetails)value)
               : false;
      }
   }
}
