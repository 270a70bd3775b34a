package app.core;

import java.util.Iterator;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Integers from first towards last by step. last is the final element the steps reach, so 1 to 6
 * by 2 has last 5 and its iterator ends there.
 */
public class IndexRange implements Iterable, KMappedMarker {
    public final int first;
    public final int last;
    public final int step;

    public IndexRange(int start, int endInclusive, int step) {
        if (step == 0) {
            throw new IllegalArgumentException("Step must be non-zero.");
        }
        // -step must not overflow.
        if (step == Integer.MIN_VALUE) {
            throw new IllegalArgumentException("Step must be greater than Int.MIN_VALUE to avoid overflow on negation.");
        }
        this.first = start;
        this.last = lastElement(start, endInclusive, step);
        this.step = step;
    }

    private static int mod(int a, int b) {
        int m = a % b;
        return m >= 0 ? m : m + b;
    }

    /**
     * The last element reached from start by step without passing end.
     */
    private static int lastElement(int start, int end, int step) {
        if (step > 0) {
            return start >= end ? end : end - mod(mod(end, step) - mod(start, step), step);
        }
        return start <= end ? end : end + mod(mod(start, -step) - mod(end, -step), -step);
    }

    public boolean isEmpty() {
        return this.step > 0 ? this.first > this.last : this.first < this.last;
    }

    @Override
    public Iterator iterator() {
        return new IntRangeIterator(this.first, this.last, this.step);
    }
}
