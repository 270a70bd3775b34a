/*
 * Supplies one shared stackless exception, or a new instance per call when
 * StacklessException.isTestRun is set.
 */
package app.core;

public final class CachedException extends StacklessException {
   public static final CachedException PREALLOCATED = new CachedException();

   static {
      PREALLOCATED.setStackTrace(StacklessException.emptyStackTrace);
   }

   public static CachedException getInstance() {
      return StacklessException.isTestRun ? new CachedException() : PREALLOCATED;
   }
}
