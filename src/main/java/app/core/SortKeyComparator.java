package app.core;

import java.util.Comparator;

/** Comparator that orders entries by their sort-key field. */
public final class SortKeyComparator implements Comparator {
    /**
     * Both arguments must be EpgEntry, or a ClassCastException is thrown.
     */
    @Override public final int compare(Object a, Object b) {
        return AppUtils2.nullSafeCompare(((EpgEntry) a).getSortKey(), ((EpgEntry) b).getSortKey());
    }
}
