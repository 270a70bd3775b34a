/*
 * Cache key for pooled arrays that matches on requested size and exact array class; once it is
 * done with, a key hands itself back to its owning pool through onComplete.
 */
package app.core;

public final class ArrayKey implements CompletionCallback2 {
   public final TypeSwitchFactory pool;
   public int size;
   public Class arrayClass;

   public ArrayKey(TypeSwitchFactory pool) {
      this.pool = pool;
   }

   @Override
   public final void onComplete() {
      pool.offer(this);
   }

   @Override
   public final boolean equals(Object o) {
      if (o instanceof ArrayKey) {
         ArrayKey other = (ArrayKey) o;
         // Classes compare by identity, so int[] and Integer[] of the same size give different
         // keys.
         return size == other.size && arrayClass == other.arrayClass;
      }
      return false;
   }

   @Override
   public final int hashCode() {
      int result = size * 31;
      Class arrayClass = this.arrayClass;
      return result + (arrayClass != null ? arrayClass.hashCode() : 0);
   }

   @Override
   public final String toString() {
      return "Key{size=" + size + "array=" + arrayClass + "}";
   }
}
