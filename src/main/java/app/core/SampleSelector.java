/*
 * Picks a seeded subset of a list, using a native sampler when it is loaded and the list has one
 * of a few exact concrete classes, and AppHelper.shuffleWithSeed otherwise. The two public entry
 * points differ only in the function they pass to sampleNative to turn each item into an int id.
 * On the native path, each item is mapped to an id and the native call returns source indices.
 * Every index and id is checked before the items are gathered in the returned order. An optional
 * logger callback is told which path was taken.
 */
package app.core;

import kotlin.collections.CollectionsKt;
import com.renmerix.mooda.tv.utils.NativeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class SampleSelector {
    /**
     * Runtime classes of a JDK singleton list and of the list ArrayUtils.asList returns, captured
     * once so that sampleNative can match list types by exact class.
     */
    public static final Class SINGLETON_LIST_CLASS = Collections.singletonList(null).getClass();
    public static final Class ARRAYS_LIST_CLASS = ArrayUtils.asList(new Void[]{null, null}).getClass();

    public static <T> List<T> sample(List<T> itemList, int sampleSize, long seed, String passwordHash) {
        ValueFunction intConverter = FilterSelector.TYPE_23;
        return sampleNative(itemList, sampleSize, seed, passwordHash, intConverter, NativeUtils.INSTANCE.isNativeLoaded(), null);
    }

    // Uses the native sampler for the list types it supports; otherwise falls back to the Java implementation.
    public static List sampleNative(List itemList, int sampleSize, long seed, String passwordHash, ValueFunction idSelector,
                                    boolean nativeAvailable, ValueFunction nativeReferenceLogger) {
        if (!nativeAvailable) {
            if (nativeReferenceLogger != null) {
                nativeReferenceLogger.invoke(ReferenceType.UNAVAILABLE_REFERENCE);
            }
            return AppHelper.shuffleWithSeed(itemList, sampleSize, seed, passwordHash, idSelector);
        }
        Class itemClass = itemList.getClass();
        // Exact class equality, not instanceof, so subclasses and any other List implementation
        // take the Java path instead.
        if (!itemClass.equals(ArrayList.class) && !itemClass.equals(LinkedList.class) && !itemClass.equals(CollectionsKt.emptyList().getClass()) && !itemClass.equals(SINGLETON_LIST_CLASS) && !itemClass.equals(ARRAYS_LIST_CLASS)) {
            if (nativeReferenceLogger != null) {
                nativeReferenceLogger.invoke(ReferenceType.SHAPE_REFERENCE);
            }
            return AppHelper.shuffleWithSeed(itemList, sampleSize, seed, passwordHash, idSelector);
        }
        // Copies into an ArrayList so items.get(sourceIndex) below is constant-time even for a
        // LinkedList, while itemIds holds each item's id at the same index; an id function result
        // that is not a Number fails the cast.
        List items = new ArrayList(itemList.size());
        int expectedSize = itemList.size();
        int[] itemIds = new int[expectedSize];
        int index = 0;
        Iterator iterator = itemList.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            itemIds[index] = ((Number) idSelector.invoke(next)).intValue();
            items.add(next);
            index++;
        }
        char[] charArray = passwordHash.toCharArray();
        if (nativeReferenceLogger != null) {
            nativeReferenceLogger.invoke(ReferenceType.NATIVE);
        }
        int[] nativeSample = NativeUtils.INSTANCE.sampleDashboard09ANative(itemIds, charArray, sampleSize, seed);
        // Detects a list that shrank during iteration; a list that grew would already have overrun
        // itemIds.
        boolean check = expectedSize == items.size();
        if (!check) {
            throw new IllegalStateException("Check failed.".toString());
        }
        // The result may hold at most min(items.size(), max(sampleSize, 0)) indices: with 10 items
        // and sampleSize 3, three indices pass and four throw, and a negative sampleSize allows
        // only an empty result.
        if (nativeSample.length <= items.size()) {
            int maxCount = sampleSize;
            if (maxCount < 0) {
                maxCount = 0;
            }
            if (nativeSample.length <= maxCount) {
                Set seenSourceIndices = new HashSet();
                Set seenIds = new HashSet();
                List res = new ArrayList(nativeSample.length);
                int length = nativeSample.length;
                int position = 0;
                while (position < length) {
                    int sourceIndex = nativeSample[position];
                    // Each source index must lie within the copied items.
                    boolean check2 = (sourceIndex < 0 || sourceIndex >= items.size()) ? false : true;
                    if (!check2) {
                        throw new IllegalStateException("Invalid09A result source index".toString());
                    }
                    // A repeated source index is rejected, so no item is returned twice.
                    boolean check3 = seenSourceIndices.add(Integer.valueOf(sourceIndex));
                    if (!check3) {
                        throw new IllegalStateException("Invalid09A result source index".toString());
                    }
                    int itemId = itemIds[sourceIndex];
                    // Ids must be positive and unique among the selected items, so two items
                    // sharing an id cannot both be returned.
                    boolean check4 = itemId > 0 && seenIds.add(Integer.valueOf(itemId));
                    if (!check4) {
                        throw new IllegalStateException("Invalid09A selected ID".toString());
                    }
                    res.add(items.get(sourceIndex));
                    position++;
                }
                return res;
            }
        }
        throw new IllegalStateException("Check failed.".toString());
    }

    /**
     * Same as sample except for the id function passed to sampleNative.
     */
    public static <T> List<T> sampleAlternate(List<T> list, int sampleSize, long seed, String secHashHex) {
        return sampleNative(list, sampleSize, seed, secHashHex, FilterSelector.TYPE_24, NativeUtils.INSTANCE.isNativeLoaded(), null);
    }
}
