/*
 * Insertion-ordered map that can be frozen: each mutator calls checkMutable first, which throws
 * UnsupportedOperationException when mutable is false, and put and putAll reject null keys and
 * values. equals compares byte[] values by content, and hashCode hashes byte[] keys and values by
 * content, so maps holding equal arrays compare and hash alike. EMPTY is a shared frozen instance,
 * and mutableCopy produces an editable copy.
 */
package app.core;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class FreezableMap extends LinkedHashMap {
    /**
     * Shared, frozen and empty, so put, putAll, remove or clear on it throws.
     */
    public static final FreezableMap EMPTY;
    /**
     * The no-arg constructor sets this to true, but the Map constructor leaves it false, so a map
     * built that way is frozen unless a caller sets it.
     */
    public boolean mutable;

    static {
        FreezableMap freezableMap = new FreezableMap();
        EMPTY = freezableMap;
        freezableMap.mutable = false;
    }

    public FreezableMap() {
        this.mutable = true;
    }

    public final void checkMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
    }

    public final FreezableMap mutableCopy() {
        if (isEmpty()) {
            return new FreezableMap();
        }
        FreezableMap copy = new FreezableMap(this);
        // Needed because the copy constructor leaves the flag false.
        copy.mutable = true;
        return copy;
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap
    public final void clear() {
        checkMutable();
        super.clear();
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final Set entrySet() {
        // An empty map reports the immutable empty set rather than its own backing entry set.
        return isEmpty() ? Collections.emptySet() : super.entrySet();
    }

    @Override // java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final boolean equals(Object obj) {
        if (!(obj instanceof Map)) {
            return false;
        }
        Map map = (Map) obj;
        if (this != map) {
            if (size() != map.size()) {
                return false;
            }
            for (Map.Entry entry : (Set<Map.Entry>) entrySet()) {
                if (!map.containsKey(entry.getKey())) {
                    return false;
                }
                Object value = entry.getValue();
                Object obj2 = map.get(entry.getKey());
                // Arrays are compared by content, since byte[].equals checks identity; all other
                // values use equals.
                if ((value instanceof byte[]) && (obj2 instanceof byte[])) {
                    if (!Arrays.equals((byte[]) value, (byte[]) obj2)) {
                        return false;
                    }
                } else if (!value.equals(obj2)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override // java.util.HashMap, java.util.AbstractMap, java.util.Map
    public final int hashCode() {
        int i = 0;
        for (Map.Entry entry : (Set<Map.Entry>) entrySet()) {
            Object key = entry.getKey();
            int hashCode;
            // The content hash starts from the array length and folds 31*h + b over each byte, and
            // a result of 0 becomes 1. For example, {1} gives 1*31+1 = 32.
            if (key instanceof byte[]) {
                byte[] bytes = (byte[]) key;
                Charset charset = java.nio.charset.StandardCharsets.UTF_8;
                int length = bytes.length;
                hashCode = length;
                for (int j = 0; j < length; j++) {
                    hashCode = hashCode * 31 + bytes[j];
                }
                if (hashCode == 0) {
                    hashCode = 1;
                }
            } else {
                hashCode = key.hashCode();
            }
            Object value = entry.getValue();
            int hashCode2;
            if (value instanceof byte[]) {
                byte[] bytes = (byte[]) value;
                Charset charset = java.nio.charset.StandardCharsets.UTF_8;
                int length = bytes.length;
                hashCode2 = length;
                for (int j = 0; j < length; j++) {
                    hashCode2 = hashCode2 * 31 + bytes[j];
                }
                if (hashCode2 == 0) {
                    hashCode2 = 1;
                }
            } else {
                hashCode2 = value.hashCode();
            }
            // Each entry adds key hash XOR value hash, and addition ignores order, so insertion
            // order doesn't change the result.
            i += hashCode ^ hashCode2;
        }
        return i;
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.Map
    public final Object put(Object obj, Object obj2) {
        checkMutable();
        Charset charset = java.nio.charset.StandardCharsets.UTF_8;
        // getClass throws NullPointerException on a null key or value before anything is stored.
        obj.getClass();
        obj2.getClass();
        return super.put(obj, obj2);
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.Map
    public final void putAll(Map map) {
        checkMutable();
        // All keys and values are null-checked before super.putAll runs, so a single null entry
        // rejects the whole map and nothing is added.
        for (Object obj : map.keySet()) {
            Charset charset = java.nio.charset.StandardCharsets.UTF_8;
            obj.getClass();
            map.get(obj).getClass();
        }
        super.putAll(map);
    }

    @Override // java.util.LinkedHashMap, java.util.HashMap, java.util.Map
    public final Object remove(Object obj) {
        checkMutable();
        return super.remove(obj);
    }

    public FreezableMap(Map map) {
        super(map);
    }
}
