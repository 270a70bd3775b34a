package app.core;

import kotlin.collections.CollectionsKt;

public final class CollectionUtils3 {
    /**
     * The size of a collection, else the default: the starting capacity of a list built from an
     * iterable. Kotlin callers cannot reach the standard library's own (internal) helper.
     */
    public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }
}
