/*
 * Maps long keys to objects using two parallel arrays sorted by key, so lookups are binary
 * searches and inserts shift the tail. Removed entries are marked with the DELETED sentinel and
 * the garbage flag. gc compacts them away, and size, valueAt and toString run it first so
 * positions count only live entries. put reuses a DELETED slot at the insertion point, and it
 * grows the arrays by the same (1 << n) - 12 byte rule the constructor uses.
 */
package app.core;

public final class LongSparseArray implements Cloneable {

    public static final Object DELETED = new Object();

    /**
     * Sorted ascending over [0, size); every search passes size as its bound, so slots past it are
     * never read.
     */
    public long[] keys;

    public boolean garbage = false;

    /**
     * Counts used slots, live or DELETED; only gc and clear lower it.
     */
    public int size;

    public Object[] values;

    public LongSparseArray() {
        int idealInt;

        idealInt = 4;

        // Smallest (1 << n) - 12 that holds 80 bytes, or 80 itself.
        while (true) {
            if (idealInt >= 32) {
                idealInt = 80;
                break;
            }

            final int size = (1 << idealInt) - 12;

            if (80 <= size) {
                idealInt = size;
                break;
            }

            idealInt++;
        }

        // The loop stops at n = 7 with 116 bytes, so new arrays start with 116 / 8 = 14 slots.
        final int initialCapacity = idealInt / 8;

        this.keys = new long[initialCapacity];
        this.values = new Object[initialCapacity];
    }

    public void gc() {

        int n = this.size;
        int o = 0;
        long[] keys = this.keys;
        Object[] values = this.values;

        // Moves each live entry down to the next free position o, keeping key order, and nulls the
        // vacated value slot so it holds no reference.
        for (int i = 0; i < n; i++) {

            Object val = values[i];

            if (val != DELETED) {
                if (i != o) {
                    keys[o] = keys[i];
                    values[o] = val;
                    values[i] = null;
                }

                o++;
            }
        }

        this.garbage = false;
        this.size = o;
    }

    public void clear() {

        final int n = this.size;
        final Object[] values = this.values;

        for (int i = 0; i < n; i++) {
            values[i] = null;
        }

        this.size = 0;
        this.garbage = false;
    }

    @Override
    public LongSparseArray clone() {
        LongSparseArray clone = null;

        try {
            clone = (LongSparseArray) super.clone();
            // The arrays are cloned so the copy can be changed on its own, but the stored value
            // objects are shared with the original.
            clone.keys = this.keys.clone();
            clone.values = this.values.clone();

        } catch (CloneNotSupportedException cnse) {
            throw new AssertionError(cnse);
        }

        return clone;
    }

    public Object get(long key, Long valueIfKeyNotFound) {
        // A missing key and a key whose value is DELETED both return the caller's default.
        int i = java.util.Arrays.binarySearch(this.keys, 0, this.size, key);

        if (i >= 0) {

            Object o = this.values[i];

            if (o != DELETED) {
                return o;
            }

        }

        return valueIfKeyNotFound;
    }

    public void put(long key, Object value) {
        int i = java.util.Arrays.binarySearch(this.keys, 0, this.size, key);

        if (i >= 0) {
            this.values[i] = value;
        } else {
            // ~i turns the negative search result into the insertion point; for keys [10, 30] and
            // key 20 the search gives -2, so i = 1.
            i = ~i;

            // A DELETED slot exactly at the insertion point is overwritten in place (else branch),
            // which keeps order because the key fits between that slot's neighbours.
            if (i >= this.size || this.values[i] != DELETED) {
                if (this.garbage && this.size >= this.keys.length) {
                    gc();

                    // gc shifts entries down, so the earlier insertion point is stale and has to
                    // be searched again.
                    i = ~java.util.Arrays.binarySearch(this.keys, 0, this.size, key);
                }

                if (this.size >= this.keys.length) {
                    // Grow to the smallest (1 << n) - 12 bytes that fits one more long.
                    int needed = (this.size + 1) * 8;
                    for (int shift = 4; shift < 32; shift++) {
                        int ideal = (1 << shift) - 12;
                        if (needed <= ideal) {
                            needed = ideal;
                            break;
                        }
                    }
                    // Example: with 14 full slots, needed is 120 bytes; 116 is too small and 244
                    // fits, so both arrays grow to 30 slots.
                    int n = needed / 8;

                    long[] nkeys = new long[n];
                    Object[] nvalues = new Object[n];

                    System.arraycopy(this.keys, 0, nkeys, 0, this.keys.length);
                    System.arraycopy(this.values, 0, nvalues, 0, this.values.length);

                    this.keys = nkeys;
                    this.values = nvalues;
                }

                final int nb = this.size - i;

                if (nb != 0) {

                    // Shifts the tail one step right to open slot i; inserting at 1 into [10, 30]
                    // moves 30 to index 2.
                    System.arraycopy(this.keys, i, this.keys, i + 1, nb);

                    System.arraycopy(this.values, i, this.values, i + 1, this.size - i);
                }

                this.keys[i] = key;
                this.values[i] = value;
                this.size++;
            } else {
                this.keys[i] = key;
                this.values[i] = value;
            }
        }
    }

    public int size() {
        if (this.garbage) {
            gc();
        }

        return this.size;
    }

    public Object valueAt(int index) {
        if (this.garbage) {
            gc();
        }

        // index counts live entries after compaction, so it runs from 0 to size() - 1.
        return this.values[index];
    }

    @Override
    public String toString() {
        if (size() <= 0) {
            return "{}";
        }

        StringBuilder buffer = new StringBuilder(this.size * 28);

        buffer.append('{');

        for (int i = 0; i < this.size; i++) {
            if (i > 0) {
                buffer.append(", ");
            }

            if (this.garbage) {
                gc();
            }

            long key = this.keys[i];
            buffer.append(key);
            buffer.append('=');
            Object value = valueAt(i);

            // A map that contains itself prints a marker here instead of recursing into its own
            // toString.
            if (value != this) {
                buffer.append(value);
            } else {
                buffer.append("(this Map)");
            }
        }

        buffer.append('}');

        return buffer.toString();
    }
}
