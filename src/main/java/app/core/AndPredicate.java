/*
 * Combines predicates with logical AND: apply tests each one in list order, stops at the first
 * rejection, and accepts every value when the list is empty. Equality and hashing follow the
 * wrapped list, and toString lists the parts inside Predicates.and(...).
 */
package app.core;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unchecked")
public final class AndPredicate<T> implements ObjectPredicate<T>, Serializable {
  public final List predicates;


  public boolean apply(T t) {
    for (int i = 0; i < this.predicates.size(); i++) {
      if (!((ObjectPredicate)predicates.get(i)).apply(t)) {
        return false;
      }
    }
    return true;
  }

  public boolean equals(Object o) {
    if (o instanceof AndPredicate) {
      AndPredicate<?> that = (AndPredicate<?>) o;
      return predicates.equals(that.predicates);
    }
    return false;
  }

  public int hashCode() {
    return predicates.hashCode() + 306654252;
  }

  public String toString() {
    StringBuilder sb = new StringBuilder("Predicates.and(");
    boolean first = true;
    for (Object o : this.predicates) {
      if (!first) {
        sb.append(',');
      }
      sb.append(o);
      first = false;
    }
    return sb.append(')').toString();
  }

  public AndPredicate(List<? extends ObjectPredicate<? super T>> components) {
    // The list is kept by reference, so later changes to it change this predicate.
    this.predicates = components;
  }
}
