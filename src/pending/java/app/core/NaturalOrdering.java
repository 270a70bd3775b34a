/*
 * Orders objects by their own Comparable.compareTo, as a single shared instance.
 */
package app.core;

import java.io.Serializable;
import java.util.Objects;

 public final class NaturalOrdering extends OrderedComparator implements Serializable {
    public static final NaturalOrdering INSTANCE = new NaturalOrdering();

    public  OrderedComparator reverse() {
      // Returns the shared reverse-order instance rather than building a new comparator.
      return (OrderedComparator)ReverseNaturalOrdering.INSTANCE;
    }

    public int compare( Object left,  Object right) {
      Comparable leftValue = (Comparable) left;
      Comparable rightValue = (Comparable) right;
      // A null operand throws NullPointerException here, and a non-Comparable one has already
      // thrown ClassCastException in the cast above.
      Objects.requireNonNull(leftValue);
      Objects.requireNonNull(rightValue);

      return leftValue.compareTo(rightValue);
    }

    public  String toString() {
      return "Ordering.natural()";
    }

}
