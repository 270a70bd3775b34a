package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import kotlin.jvm.functions.Function1;

/**
 * In-place collection edits and the last-element read that ListUtils does not cover.
 */
public final class CollectionUtils2 {

    private CollectionUtils2() {}

    /** Adds every element of items; true when the collection changed. */
    public static <T> boolean addAll(Collection<? super T> target, Iterable<? extends T> items) {
        boolean changed = false;
        for (T item : items) changed |= target.add(item);
        return changed;
    }

    public static Object lastOrNull(List<?> list) {
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** Removes the elements the predicate accepts; true when any was removed. */
    public static <T> boolean removeAll(Collection<T> items, Function1<? super T, Boolean> predicate) {
        boolean removed = false;
        for (Iterator<T> it = items.iterator(); it.hasNext(); ) {
            if (predicate.invoke(it.next())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
}
