package app.core;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

/** Strict reads of the pairing files' JSON values and the text form of their counter arrays. */
public final class JsonValues {
    private JsonValues() {}

    /** A whole number, as the parser gives it (Int or Long); anything else fails. */
    public static long requireLong(JSONObject object, String key) {
        Object value = object.opt(key);
        if (!(value instanceof Integer) && !(value instanceof Long)) {
            throw new IllegalStateException("Check failed.");
        }
        return ((Number) value).longValue();
    }

    /** The object's keys. */
    public static Set<String> keySet(JSONObject object) {
        Set<String> keys = new LinkedHashSet<>();
        for (Iterator<String> it = object.keys(); it.hasNext();) {
            keys.add(it.next());
        }
        return keys;
    }

    /** The values joined with ", ", the form parseLongs reads. */
    public static String joinLongs(long[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(values[i]);
        }
        return sb.toString();
    }

    /** Exactly count decimal values separated by ", "; any other text fails. */
    public static long[] parseLongs(int count, String text) {
        String[] parts = text.split(", ", -1);
        if (parts.length != count) {
            throw new IllegalStateException("Check failed.");
        }
        long[] values = new long[count];
        for (int i = 0; i < count; i++) {
            if (!parts[i].matches("-?(0|[1-9][0-9]*)")) {
                throw new IllegalStateException("Check failed.");
            }
            values[i] = Long.parseLong(parts[i]);
        }
        return values;
    }
}
