/*
 * Singleton comparator that orders Comparable values from largest to smallest; its reversed form
 * is NaturalOrdering.
 */
package app.core;

import java.io.Serializable;

public final class ReverseNaturalOrdering extends OrderedComparator implements Serializable {
   public static final ReverseNaturalOrdering INSTANCE = new ReverseNaturalOrdering();

   @Override
   public final int compare(Object left, Object right) {
      Comparable a = (Comparable) left;
      Comparable b = (Comparable) right;
      // rejects a null first argument
      a.getClass();
      // Arguments are swapped: compare(1, 2) calls 2.compareTo(1), a positive result, so larger
      // values sort first; the same reference returns 0 without calling compareTo.
      return a == b ? 0 : b.compareTo(a);
   }

   @Override
   public final OrderedComparator wrapReversed() {
      return NaturalOrdering.INSTANCE;
   }

   @Override
   public final String toString() {
      return "Ordering.natural().reverse()";
   }
}
