package app.core;

import java.util.Comparator;

/**
 * The sort of a screen's recently added list: orders by the wrapped comparator. kind tells the
 * callers apart (1 the series list, 2 the film list).
 */
public final class FallbackComparator implements Comparator {
    public final Comparator comparator;
    public final int kind;

    public FallbackComparator(Comparator comparator, int kind) {
        this.comparator = comparator;
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return comparator.compare(a, b);
    }
}
