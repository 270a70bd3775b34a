/*
 * Lookup table from android.util.JsonToken ordinals to case numbers 1 to 5 for BEGIN_OBJECT,
 * STRING, NUMBER, BOOLEAN and NULL, so a switch can branch on token type; every other token maps
 * to 0.
 */
package app.core;

import android.util.JsonToken;

public abstract class JsonTokenSwitchMap2 {
    public static final int[] $SwitchMap$android$util$JsonToken;

    static {
        int[] map = new int[JsonToken.values().length];
        // Each entry sits in its own try, so a constant missing at run time leaves only that slot
        // at 0.
        try {
            map[JsonToken.BEGIN_OBJECT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[JsonToken.STRING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[JsonToken.NUMBER.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[JsonToken.BOOLEAN.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[JsonToken.NULL.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$android$util$JsonToken = map;
    }
}
