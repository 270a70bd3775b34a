/*
 * Holds a result callback, a counter starting at zero, a Mutex2, and a pool shared across all
 * instances.
 */
package app.core;

public final class ResourceHolder2 {
   public int counter = 0;
   public static final TypedFactory bitmapPool = new TypedFactory(16);
   public final Mutex2 pending = new Mutex2();
   public final ResultCallback callback;

   public ResourceHolder2(ResultCallback callback) {
      this.callback = callback;
   }
}
