/*
 * Orders by the delegate first and breaks ties on EpgEntry start time.
 */
package app.core;

import java.util.Comparator;

public final class ThenByLongComparator implements Comparator {
   final Comparator delegate;

   public ThenByLongComparator(Comparator delegate) {
      this.delegate = delegate;
   }

   @Override
   public final int compare(Object a, Object b) {
      int cmp = delegate.compare(a, b);
      // b and a are swapped, so ties come out in reverse start-time order.
      return cmp != 0 ? cmp : AppUtils2.nullSafeCompare(
         ((EpgEntry)b).getStartTime(),
         ((EpgEntry)a).getStartTime()
      );
   }
}
