/*
 * Builds a lookup from a JSON token's ordinal to a small case number: BEGIN_OBJECT 1, STRING 2,
 * NUMBER 3, BOOLEAN 4, NULL 5, and any other token 0. Each assignment has its own NoSuchFieldError
 * guard, so a token missing at run time leaves its slot at 0 instead of stopping class loading.
 */
package app.core;

import android.util.JsonToken;

abstract public class JsonTokenSwitchMap {

    public static final int[] $SwitchMap$android$util$JsonToken;

    static
    {
        final int[] map = new int[JsonToken.values().length];
        try {
            map[JsonToken.BEGIN_OBJECT.ordinal()] = 1;
        }
        catch (final NoSuchFieldError noSuchFieldError) {}
        try {
            map[JsonToken.STRING.ordinal()] = 2;
        }
        catch (final NoSuchFieldError noSuchFieldError) {}
        try {
            map[JsonToken.NUMBER.ordinal()] = 3;
        }
        catch (final NoSuchFieldError noSuchFieldError) {}
        try {
            map[JsonToken.BOOLEAN.ordinal()] = 4;
        }
        catch (final NoSuchFieldError noSuchFieldError) {}
        try {
            map[JsonToken.NULL.ordinal()] = 5;
        }
        catch (final NoSuchFieldError noSuchFieldError) {}
        $SwitchMap$android$util$JsonToken = map;
    }

}
