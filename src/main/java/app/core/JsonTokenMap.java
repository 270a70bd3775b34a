/*
 * Lookup table from android.util.JsonToken ordinals to small case numbers used in switch
 * statements: BEGIN_OBJECT 1, STRING 2, NUMBER 3, NULL 4, BOOLEAN 5. Every other token, such as
 * END_ARRAY or NAME, stays 0 and falls to a switch's default branch.
 */
package app.core;

import android.util.JsonToken;

public abstract class JsonTokenMap {
    public static final int[] $SwitchMap$android$util$JsonToken;

    static {
        // Tokens missing at runtime are left unmapped
        int[] iArr = new int[JsonToken.values().length];
        try {
            iArr[JsonToken.BEGIN_OBJECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[JsonToken.STRING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[JsonToken.NUMBER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[JsonToken.NULL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            iArr[JsonToken.BOOLEAN.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$android$util$JsonToken = iArr;
    }
}
