/*
 * Read-only Map.Entry that also carries next and previous links, so entries can be chained in both
 * directions while key and value stay fixed.
 */
package app.core;

import java.util.Map;

public final class LinkedEntry implements Map.Entry {
    public final Object key;
    public final Object value;
    public LinkedEntry next;
    public LinkedEntry previous;

    public LinkedEntry(Object obj, Object obj2) {
        this.key = obj;
        this.value = obj2;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Only another LinkedEntry can match, and key and value are dereferenced, so both must be
        // non-null here.
        return (obj instanceof LinkedEntry) && this.key.equals(((LinkedEntry) obj).key) && this.value.equals(((LinkedEntry) obj).value);
    }

    @Override
    public Object getKey() {
        return this.key;
    }

    @Override
    public Object getValue() {
        return this.value;
    }

    public int hashCode() {
        // XOR of the key and value hashes, the formula Map.Entry specifies, so equal entries get
        // equal hashes.
        return this.key.hashCode() ^ this.value.hashCode();
    }

    @Override
    public Object setValue(Object obj) {
        throw new UnsupportedOperationException("An entry modification is not supported");
    }

    public String toString() {
        return this.key + "=" + this.value;
    }
}
