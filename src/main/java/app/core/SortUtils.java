package app.core;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * In-place sorts of a mutable list; lists with fewer than two elements are
 * left untouched.
 */
public abstract class SortUtils {
    /**
     * The size check means empty or single-element lists are never passed to sort, so immutable
     * ones are accepted.
     */
    public static void sortList(List list) {
        if (list.size() > 1) {
            Collections.sort(list);
        }
    }

    public static void sortListWith(List list, Comparator comparator) {
        if (list.size() > 1) {
            Collections.sort(list, comparator);
        }
    }
}
