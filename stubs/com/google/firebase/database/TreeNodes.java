// Part of the Firebase Realtime Database stand-in: the JSON tree that the stand-in keeps. Nodes are
// null, Boolean, Long, Double, String or a map of children in the database's key order; a write
// copies the maps along its path, so a snapshot can keep the nodes it was given.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Values the program writes pass through normalize into nodes: maps are sorted by KEY_ORDER, null
 * children are dropped and empty maps collapse to null. set places such a node at a path from
 * segments, and get walks back down it. On the way out, convert and toPlain turn nodes into the
 * types a caller asks for. A map becomes a List when all its keys are non-negative indexes and the
 * largest index is below twice the key count. compareValues gives the child order.
 */
final class TreeNodes {
    private TreeNodes() {
    }

    // Keys that are 32-bit integers sort first, by value; the others follow as strings.
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = intKey(a);
        Integer ib = intKey(b);
        if (ia != null && ib != null) return Integer.compare(ia, ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    static Integer intKey(String key) {
        if (key.isEmpty() || key.length() > 11 || (key.length() > 1 && key.charAt(0) == '0')) return null;
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static List<String> segments(String path) {
        List<String> out = new ArrayList<>();
        if (path == null) return out;
        for (String s : path.split("/")) {
            if (!s.isEmpty()) out.add(s);
        }
        return out;
    }

    static String join(List<String> path) {
        return String.join("/", path);
    }

    static List<String> concat(List<String> base, String relative) {
        List<String> out = new ArrayList<>(base);
        out.addAll(segments(relative));
        return out;
    }

    /** The database's form of a value written by the program; ServerValue.TIMESTAMP becomes now. */
    @SuppressWarnings("unchecked")
    static Object normalize(Object value, long now) {
        if (value == null) return null;
        if (value instanceof String || value instanceof Boolean || value instanceof Long) return value;
        if (value instanceof Character) return String.valueOf(value);
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 9.007199254740992E15) return (long) d;
            return d;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof Enum) return ((Enum<?>) value).name();
        if (value instanceof Map) {
            Map<Object, Object> in = (Map<Object, Object>) value;
            // Only the timestamp placeholder resolves here; any other .sv value throws, including
            // the increment form that the SDK also accepts.
            if (in.size() == 1 && in.containsKey(".sv")) {
                if ("timestamp".equals(in.get(".sv"))) return now;
                throw new DatabaseException("Invalid server value: " + in.get(".sv"));
            }
            TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<Object, Object> e : in.entrySet()) {
                Object child = normalize(e.getValue(), now);
                if (child != null) out.put(String.valueOf(e.getKey()), child);
            }
            return out.isEmpty() ? null : out;
        }
        if (value instanceof List) {
            List<Object> in = (List<Object>) value;
            TreeMap<String, Object> out = new TreeMap<>(KEY_ORDER);
            for (int i = 0; i < in.size(); i++) {
                Object child = normalize(in.get(i), now);
                if (child != null) out.put(Integer.toString(i), child);
            }
            return out.isEmpty() ? null : out;
        }
        throw new DatabaseException("Failed to write a value of type " + value.getClass().getName());
    }

    @SuppressWarnings("unchecked")
    static Object get(Object root, List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    /** The root after putting value (already normalized, null removes) at path. */
    @SuppressWarnings("unchecked")
    static Object set(Object root, List<String> path, int from, Object value) {
        if (from == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        if (root instanceof Map) copy.putAll((Map<String, Object>) root);
        String key = path.get(from);
        Object child = set(copy.get(key), path, from + 1, value);
        if (child == null) copy.remove(key);
        else copy.put(key, child);
        return copy.isEmpty() ? null : copy;
    }

    /** A node as the program reads it: maps become HashMaps, or Lists where the keys are array indexes. */
    @SuppressWarnings("unchecked")
    static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = (Map<String, Object>) node;
        int max = -1;
        boolean array = true;
        for (String key : map.keySet()) {
            Integer i = intKey(key);
            if (i == null || i < 0) {
                array = false;
                break;
            }
            max = Math.max(max, i);
        }
        if (array && max < 2 * map.size()) {
            List<Object> list = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<String, Object> e : map.entrySet()) list.set(Integer.parseInt(e.getKey()), toPlain(e.getValue()));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<String, Object> e : map.entrySet()) out.put(e.getKey(), toPlain(e.getValue()));
        return out;
    }

    @SuppressWarnings("unchecked")
    static <T> T convert(Object node, Class<T> type) {
        if (node == null) return null;
        if (type == Object.class) return (T) toPlain(node);
        if (type == String.class) {
            if (node instanceof String) return (T) node;
        } else if (type == Boolean.class || type == boolean.class) {
            if (node instanceof Boolean) return (T) node;
        } else if (type == Long.class || type == long.class) {
            if (node instanceof Long) return (T) node;
        } else if (type == Integer.class || type == int.class) {
            if (node instanceof Long) return (T) Integer.valueOf(((Long) node).intValue());
        } else if (type == Double.class || type == double.class) {
            if (node instanceof Number) return (T) Double.valueOf(((Number) node).doubleValue());
        } else if (type == Float.class || type == float.class) {
            if (node instanceof Number) return (T) Float.valueOf(((Number) node).floatValue());
        } else if (Map.class.isAssignableFrom(type) || List.class.isAssignableFrom(type)) {
            Object plain = toPlain(node);
            if (type.isInstance(plain)) return (T) plain;
        }
        throw new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + type.getName());
    }

    // Order of values for orderByChild: null, false, true, numbers, strings, then maps.
    static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (Boolean.FALSE.equals(v)) return 1;
        if (Boolean.TRUE.equals(v)) return 2;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }
}
