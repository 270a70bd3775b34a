package app.core;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Deep equality of parsed JSON values: objects with the same keys and equal values, arrays equal
 * item by item, numbers equal by value (an Int and a Long of the same value match, a whole number
 * and a fraction do not), and JSONObject.NULL only equal to itself.
 */
public final class JsonComparison {
    private JsonComparison() {}

    public static boolean deepEquals(JsonCompareOptions options, Object a, Object b, int depth) {
        if (depth > options.limit) {
            return false;
        }
        if (a instanceof JSONObject && b instanceof JSONObject) {
            JSONObject x = (JSONObject) a;
            JSONObject y = (JSONObject) b;
            if (x.length() != y.length()) {
                return false;
            }
            for (Iterator<String> keys = x.keys(); keys.hasNext();) {
                String key = keys.next();
                if (!y.has(key) || !deepEquals(options, x.opt(key), y.opt(key), depth + 1)) {
                    return false;
                }
            }
            return true;
        }
        if (a instanceof JSONArray && b instanceof JSONArray) {
            JSONArray x = (JSONArray) a;
            JSONArray y = (JSONArray) b;
            if (x.length() != y.length()) {
                return false;
            }
            for (int i = 0; i < x.length(); i++) {
                if (!deepEquals(options, x.opt(i), y.opt(i), depth + 1)) {
                    return false;
                }
            }
            return true;
        }
        if (isWhole(a) && isWhole(b)) {
            return ((Number) a).longValue() == ((Number) b).longValue();
        }
        if (a instanceof Number && b instanceof Number) {
            return !isWhole(a) && !isWhole(b) && ((Number) a).doubleValue() == ((Number) b).doubleValue();
        }
        return a == null ? b == null : a.equals(b);
    }

    private static boolean isWhole(Object value) {
        return value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte;
    }
}
