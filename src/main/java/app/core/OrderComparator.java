/*
 * Compares Comparable values in natural or reverse order depending on its order flag. reversed
 * swaps between the two shared instances instead of creating a new one.
 */
package app.core;

import java.util.Comparator;

public final class OrderComparator implements Comparator {
    public static final OrderComparator NATURAL_ORDER = new OrderComparator(0);
    public static final OrderComparator REVERSE_ORDER = new OrderComparator(1);
    public final int order;

    public OrderComparator(int i) {
        this.order = i;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.order) {
            case 0:
                return ((Comparable) a).compareTo(b);
            default:
                // Any order other than 0 compares b to a; e.g. compare(1, 2) is negative for order
                // 0 and positive otherwise.
                return ((Comparable) b).compareTo(a);
        }
    }

    @Override
    public final Comparator reversed() {
        switch (this.order) {
            case 0:
                return REVERSE_ORDER;
            default:
                return NATURAL_ORDER;
        }
    }
}
