package app.core;

import java.util.Arrays;

/**
 * Keys and values are stored interleaved: entry n occupies slots 2n and 2n+1.
 */
public final class ImmutableMapBuilder {
    public Object[] entries;
    public KeyConflict error;
    public int size;

    public ImmutableMapBuilder(int i) {
        this.entries = new Object[i * 2];
        this.size = 0;
    }

    public final void put(Object key, Object value) {
        // Slots needed after this put; for example, size 3 needs 8 slots.
        int i = (this.size + 1) * 2;
        Object[] objArr = this.entries;
        if (i > objArr.length) {
            this.entries = Arrays.copyOf(objArr, CapacityPolicy.expandedCapacity(objArr.length, i));
        }
        // Checked after any growth, so a rejected entry leaves the array larger but size
        // unchanged.
        AccessibilityUtils.checkEntryNotNull(key, value);
        Object[] objArr2 = this.entries;
        int i2 = this.size;
        objArr2[i2 * 2] = key;
        objArr2[(i2 * 2) + 1] = value;
        this.size = i2 + 1;
    }

    public final CompactImmutableMap build() {
        KeyConflict conflict = this.error;
        if (conflict != null) {
            // A conflict recorded earlier fails the build before any map is created.
            throw conflict.duplicateKeyError();
        }
        CompactImmutableMap map = CompactImmutableMap.create(this.size, this.entries, this);
        // building the map may have recorded a duplicate key
        KeyConflict laterConflict = this.error;
        if (laterConflict == null) {
            return map;
        }
        throw laterConflict.duplicateKeyError();
    }
}
