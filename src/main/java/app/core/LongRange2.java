/*
 * Iterates longs from start to end in steps of 1, handing the three final fields to a
 * LongRangeIterator on each iterator() call.
 */
package app.core;

import kotlin.jvm.internal.markers.KMappedMarker;

import java.util.Iterator;

public abstract class LongRange2 implements Iterable<Long>, KMappedMarker {
    public final long start;
    public final long end;
    public final long step;

    public LongRange2(long start, long end) {
        this.start = start;
        // For an increasing range, end is aligned down onto the step grid. With a step of 1 every
        // remainder here is 0, so end keeps its value, e.g. 3..7 stays 3..7.
        if (start < end) {
            long modStart;
            modStart = end % 1L;
            if (modStart < 0L) modStart += 1L;
            modStart -= (start % 1L) < 0L ? (start % 1L) + 1L : start % 1L;
            modStart %= 1L;
            if (modStart < 0L) modStart += 1L;
            end -= modStart;
        }
        this.end = end;
        this.step = 1L;
    }

    @Override
    public final Iterator<Long> iterator() {
        return new LongRangeIterator(start, end, step);
    }
}
