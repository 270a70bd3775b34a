package app.core;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The Base64 form the stored credentials take: UTF-8 text, one line without padding breaks.
 */
public final class Base64Helper {

    private Base64Helper() {}

    /** The text's Base64; null for null. */
    public static String encode(String text) {
        if (text == null) return null;
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** The text a Base64 string holds; null for null or for input that is no Base64. */
    public static String decode(String encoded) {
        if (encoded == null) return null;
        try {
            return new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
