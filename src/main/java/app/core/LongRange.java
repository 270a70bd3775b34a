/*
 * Holds a pair of long bounds, start and end, stored as given without order checks.
 */
package app.core;

public final class LongRange {
    public final long start;
    public final long end;

    public LongRange(long l, long l2) {
        this.start = l;
        this.end = l2;
    }
}
