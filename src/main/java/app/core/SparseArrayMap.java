/*
 * Maps int keys to objects in two parallel arrays. The first size slots of keys stay in ascending
 * order, so get and put find a key by binary search. append is a fast path for a key larger than
 * every stored key and hands any other key to put. When the arrays are full, put and append grow
 * both by the same sizing rule. put can refill a slot whose value is DELETED instead of shifting
 * entries.
 */
package app.core;

public final class SparseArrayMap implements Cloneable {
    /**
     * Marker value: get treats a slot holding it as absent, and put reuses such a slot when it
     * lies exactly at the insertion point.
     */
    public static final Object DELETED = new Object();
    /**
     * Number of used slots. Entries at or past this index are spare capacity and are left out of
     * both searches and of toString.
     */
    public int size;
    public int[] keys;
    public Object[] values;

    public SparseArrayMap() {
        int capacity;
        int shift = 4;
        // Pick the smallest allocation size of at least 40 bytes
        while (true) {
            if (shift < 32) {
                capacity = (1 << shift) - 12;
                if (40 <= capacity) {
                    break;
                } else {
                    shift++;
                }
            } else {
                capacity = 40;
                break;
            }
        }
        // Candidate sizes run 4, 20, 52 (from (1 << shift) - 12). The first one of at least 40 is
        // 52, which gives 13 slots per array.
        int length = capacity / 4;
        this.keys = new int[length];
        this.values = new Object[length];
    }

    public final void append(int key, Object value) {
        int count = this.size;
        // The value goes at the end only while keys stay strictly ascending. An equal or smaller
        // key goes through put, which replaces the value or inserts it in order.
        if (count == 0 || key > this.keys[count - 1]) {
            if (count >= this.keys.length) {
                // Growth asks for 4 bytes per entry for one more entry than now, rounded up to the
                // next (1 << shift) - 12. With 13 full slots, 56 rounds up to 116, giving 29
                // slots. If no shift below 32 fits, the requested size is used unchanged.
                int capacity = (count + 1) * 4;
                int shift = 4;
                while (true) {
                    if (shift < 32) {
                        int candidate = (1 << shift) - 12;
                        if (capacity <= candidate) {
                            capacity = candidate;
                            break;
                        }
                        shift++;
                    } else {
                        break;
                    }
                }
                int length = capacity / 4;
                int[] newKeys = new int[length];
                Object[] newValues = new Object[length];
                int[] oldKeys = this.keys;
                System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
                Object[] oldValues = this.values;
                System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
                this.keys = newKeys;
                this.values = newValues;
            }
            int[] keyArray = this.keys;
            int index = this.size;
            keyArray[index] = key;
            this.values[index] = value;
            this.size = index + 1;
            return;
        }
        put(key, value);
    }

    @Override // java.lang.Object
    public final SparseArrayMap clone() {
        try {
            SparseArrayMap sparseArrayMap = (SparseArrayMap) super.clone();
            // Both arrays are cloned, so the copy's keys and slots can change without touching
            // this map; the value objects themselves are still shared.
            sparseArrayMap.keys = (int[]) this.keys.clone();
            sparseArrayMap.values = (Object[]) this.values.clone();
            return sparseArrayMap;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns fallback when the key is absent or its slot holds DELETED.
     */
    public final Object get(Integer fallback, int key) {
        int index = java.util.Arrays.binarySearch(this.keys, 0, this.size, key);
        if (index >= 0) {
            Object value = this.values[index];
            if (value != DELETED) {
                return value;
            }
        }
        return fallback;
    }

    public final void put(int key, Object value) {
        int index = java.util.Arrays.binarySearch(this.keys, 0, this.size, key);
        if (index >= 0) {
            this.values[index] = value;
            return;
        }
        // A miss makes binarySearch return -(insertion point) - 1, and ~ recovers the insertion
        // point. With keys {2, 5} and key 3, the search gives -2, so insertAt is 1.
        int insertAt = ~index;
        // Reuse a deleted slot at the insertion point
        if (insertAt < this.size && this.values[insertAt] == DELETED) {
            this.keys[insertAt] = key;
            this.values[insertAt] = value;
            return;
        }
        int count = this.size;
        if (count >= this.keys.length) {
            int capacity = (count + 1) * 4;
            int shift = 4;
            while (true) {
                if (shift < 32) {
                    int candidate = (1 << shift) - 12;
                    if (capacity <= candidate) {
                        capacity = candidate;
                        break;
                    }
                    shift++;
                } else {
                    break;
                }
            }
            int length = capacity / 4;
            int[] newKeys = new int[length];
            Object[] newValues = new Object[length];
            int[] oldKeys = this.keys;
            System.arraycopy(oldKeys, 0, newKeys, 0, oldKeys.length);
            Object[] oldValues = this.values;
            System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
            this.keys = newKeys;
            this.values = newValues;
        }
        int currentSize = this.size;
        // Entries from insertAt onward move up one slot to open it. When insertAt equals size,
        // nothing moves.
        if (currentSize - insertAt != 0) {
            int[] keyArray = this.keys;
            int next = insertAt + 1;
            System.arraycopy(keyArray, insertAt, keyArray, next, currentSize - insertAt);
            Object[] valueArray = this.values;
            System.arraycopy(valueArray, insertAt, valueArray, next, this.size - insertAt);
        }
        this.keys[insertAt] = key;
        this.values[insertAt] = value;
        this.size++;
    }

    @Override
    public final String toString() {
        int count = this.size;
        if (count <= 0) {
            return "{}";
        }
        StringBuilder sb = new StringBuilder(count * 28);
        sb.append('{');
        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(this.keys[i]);
            sb.append('=');
            Object value = this.values[i];
            // A map stored as its own value prints as "(this Map)" instead of recursing into
            // toString.
            if (value != this) {
                sb.append(value);
            } else {
                sb.append("(this Map)");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
