/*
 * A value object that pairs an array of ids with an array of sources, hashed and printed by array
 * contents.
 */
package app.core;

import java.util.Arrays;

public final class Projection {
    public final long[] ids;
    public final int[] sources;

    /**
     * The parameters arrive as sources first and ids second, and both arrays are stored as passed,
     * so later changes to them show up here.
     */
    public Projection(int[] nArray, long[] lArray) {
        this.ids = lArray;
        this.sources = nArray;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof Projection)) {
            return false;
        }
        if (!ObjectUtils.equal(this.ids, ((Projection)(object = (Projection)object)).ids)) return false;
        if (!ObjectUtils.equal(this.sources, ((Projection)object).sources)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Combines the two content hashes with factor 31, ids first, so the same arrays always
        // give the same hash.
        return (Arrays.hashCode(this.ids) * 31 + Arrays.hashCode(this.sources));
    }

    @Override
    public final String toString() {
        return RegexUtils.concatParts("Projection(ids=", Arrays.toString(this.ids), ", sources=", Arrays.toString(this.sources), ")");
    }
}
