package app.core;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

/**
 * Array and list helpers the callers use in the Kotlin collections' forms: fixed lists over an
 * array, last index, index ranges, and the overflow errors of counting loops.
 */
public final class ArrayUtils {
    private ArrayUtils() {}

    /** A fixed-size list backed by the array. */
    public static <T> List<T> asList(T[] array) {
        return Arrays.asList(array);
    }

    /** A read-only list of the elements, in order. */
    public static <T> List<T> listOf(T[] elements) {
        return CollectionsKt.listOf(elements);
    }

    /** A new list holding the elements, in order. */
    public static <T> List<T> toList(T[] elements) {
        return CollectionsKt.toList(Arrays.asList(elements));
    }

    /** The last valid index, -1 for an empty list. */
    public static int lastIndex(List<?> list) {
        return list.size() - 1;
    }

    public static int size(Collection<?> collection) {
        return collection.size();
    }

    /** 0 until the collection's size. */
    public static IntRange indicesOf(Collection<?> collection) {
        return CollectionsKt.getIndices(collection);
    }

    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }

    public static void throwCountOverflow() {
        CollectionsKt.throwCountOverflow();
    }
}
