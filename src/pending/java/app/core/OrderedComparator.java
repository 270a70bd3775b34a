/*
 * Comparator base whose wrapReversed returns a ReverseComparator wrapping this instance.
 */
package app.core;

import java.util.Comparator;

public abstract class OrderedComparator implements Comparator {
   public OrderedComparator wrapReversed() {
      return new ReverseComparator(this);
   }
}
