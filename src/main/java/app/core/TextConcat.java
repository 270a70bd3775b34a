/*
 * Packs a list of possibly-null strings into one ColumnData made of a shared char buffer, an
 * offsets table and null flags. A first pass computes the cumulative offsets and the total length,
 * and a second pass copies each string's chars into place.
 */
package app.core;

import kotlin.collections.CollectionsKt;
import kotlin.collections.ArraysKt;
import java.util.ArrayList;
import java.util.Collections;

public abstract class TextConcat {
    public static final Class singletonListType = Collections.singletonList(null).getClass();
    public static final Class voidArrayType = ArraysKt.asList(new Void[]{null, null}).getClass();

    public static ColumnData concatStrings(ArrayList<String> strings) {
        if (strings.size() >= Integer.MAX_VALUE) {
            throw new IllegalArgumentException("Failed requirement.".toString());
        }
        // offsets has one more slot than strings: offsets[k] and offsets[k+1] bound string k, so
        // ["ab", null, "c"] gives offsets [0,2,2,3], isNull [false,true,false] and buffer "abc".
        int[] offsets = new int[strings.size() + 1];
        boolean[] isNull = new boolean[strings.size()];
        long totalLength = 0;
        int i = 0;
        for (String str : strings) {
            int i2 = i + 1;
            if (i >= 0) {
                totalLength += str != null ? str.length() : 0;
                // The running total is a long so the check fires before the sum would overflow the
                // int offsets.
                if (totalLength > Integer.MAX_VALUE) {
                    throw new IllegalArgumentException("Failed requirement.".toString());
                }
                offsets[i2] = (int) totalLength;
                isNull[i] = str == null;
                i = i2;
            } else {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
        }
        char[] values = new char[(int) totalLength];
        int i3 = 0;
        for (String str2 : strings) {
            int i4 = i3 + 1;
            if (i3 >= 0) {
                if (str2 != null) {
                    // Null entries copy nothing; their start and end offsets are equal.
                    str2.getChars(0, str2.length(), values, offsets[i3]);
                }
                i3 = i4;
            } else {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
        }
        return new ColumnData(offsets, values, isNull);
    }
}
