/*
 * Guava Ordering that inverts a wrapped Ordering by swapping the arguments it hands to it.
 * Reversing it again returns the wrapped ordering rather than adding another wrapper.
 */
package app.core;

import com.google.common.collect.Ordering;

import java.io.Serializable;

/**
 * Ordering that compares in the opposite order of the wrapped one.
 */
public final class ReverseComparator extends Ordering implements Serializable {
    public final Ordering ordering;

    public ReverseComparator(Ordering orderedComparator) {
        // getClass() throws NullPointerException for a null ordering, so construction fails at
        // once instead of at the first compare.
        orderedComparator.getClass();
        this.ordering = orderedComparator;
    }

    @Override
    public final int compare(Object t, Object t2) {
        return this.ordering.compare(t2, t);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof ReverseComparator) {
            return this.ordering.equals(((ReverseComparator) obj).ordering);
        }
        return false;
    }

    // Returns the wrapped ordering.
    @Override
    public final Ordering reverse() {
        return this.ordering;
    }

    @Override
    public final int hashCode() {
        // The negated hash keeps a wrapper from hashing like the ordering it wraps.
        return -this.ordering.hashCode();
    }

    @Override
    public final String toString() {
        return this.ordering + ".reverse()";
    }
}
