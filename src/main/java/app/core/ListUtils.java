package app.core;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

/**
 * List and collection helpers for Java callers, on top of Kotlin's collection functions. Index
 * lookups take the index first.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class ListUtils {
    private ListUtils() {
    }

    public static Object getOrNull(int index, List list) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static Object itemAtOrNull(int index, List list) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static Object itemOrNull(int index, List list) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static Object first(Iterable iterable) {
        return CollectionsKt.first(iterable);
    }

    public static Object firstElement(Iterable iterable) {
        return CollectionsKt.first(iterable);
    }

    public static Object getFirst(List list) {
        return CollectionsKt.first(list);
    }

    public static Object firstOrNull(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static Object firstItemOrNull(List list) {
        return CollectionsKt.firstOrNull(list);
    }

    public static int lastIndex(List list) {
        return list.size() - 1;
    }

    public static int size(Collection collection) {
        return collection.size();
    }

    public static List plus(Collection first, Iterable second) {
        return CollectionsKt.plus(first, second);
    }

    public static List concat(Collection first, Iterable second) {
        return CollectionsKt.plus(first, second);
    }

    public static List combine(Collection first, Iterable second) {
        return CollectionsKt.plus(first, second);
    }

    public static List toList(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static List copyList(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    public static List copyToList(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    // A list copy without repeats, in first-seen order
    public static List copyOf(List list) {
        return CollectionsKt.distinct(list);
    }

    public static Set copyOf(Set set) {
        return CollectionsKt.toSet(set);
    }

    public static List distinct(Iterable iterable) {
        return CollectionsKt.distinct(iterable);
    }

    public static Set toSet(Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }

    public static Set toMutableSet(Iterable iterable) {
        return CollectionsKt.toMutableSet(iterable);
    }

    public static List sortedWith(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    public static List sortedBy(Iterable iterable, Comparator comparator) {
        return CollectionsKt.sortedWith(iterable, comparator);
    }

    // Natural order of the elements
    public static List sortedCopy(Iterable iterable) {
        return CollectionsKt.sorted((Iterable<Comparable>) iterable);
    }

    public static List take(Iterable iterable, int count) {
        return CollectionsKt.take(iterable, count);
    }

    public static List takeFirst(Iterable iterable, int count) {
        return CollectionsKt.take(iterable, count);
    }

    // The first count elements, the part that lies before index count
    public static List firstElements(Iterable iterable, int count) {
        return CollectionsKt.take(iterable, count);
    }

    public static int[] toIntArray(Collection<Integer> collection) {
        return CollectionsKt.toIntArray(collection);
    }

    public static long[] toLongArray(Collection<Long> collection) {
        return CollectionsKt.toLongArray(collection);
    }

    /** A null separator, prefix or postfix takes Kotlin's default (", ", "", ""). */
    public static String joinToString(Iterable iterable, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        return CollectionsKt.joinToString(iterable, separator != null ? separator : ", ", prefix != null ? prefix : "",
                postfix != null ? postfix : "", -1, "...", transform);
    }
}
