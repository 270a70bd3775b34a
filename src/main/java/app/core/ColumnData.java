/*
 * Holds one column as three parallel arrays: offsets, char units and per-entry null flags. equals,
 * hashCode and toString all work on the arrays' contents, not on array identity, so two instances
 * built from equal arrays are equal.
 */
package app.core;

import java.util.Arrays;

public final class ColumnData {
    public final int[] offsets;
    public final boolean[] nulls;
    public final char[] units;

    /**
     * The arrays are stored exactly as passed, so later writes by the caller show up here and
     * change equals and hashCode. The parameter order (offsets, units, nulls) differs from the
     * field order.
     */
    public ColumnData(int[] offsets, char[] units, boolean[] nulls) {
        this.offsets = offsets;
        this.units = units;
        this.nulls = nulls;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ColumnData)) {
            return false;
        }
        ColumnData columnData = (ColumnData) obj;
        if (!Arrays.equals(this.offsets, columnData.offsets)) {
            return false;
        }
        if (!Arrays.equals(this.units, columnData.units)) {
            return false;
        }
        return Arrays.equals(this.nulls, columnData.nulls);
    }

    public int hashCode() {
        // Folds the three content hashes with a multiplier of 31, in the same order that equals
        // compares them, so equal columns hash alike.
        int hashCode = Arrays.hashCode(this.offsets) * 31;
        return ((hashCode + Arrays.hashCode(this.units)) * 31) + Arrays.hashCode(this.nulls);
    }

    public String toString() {
        String arrays = Arrays.toString(this.offsets);
        String arrays2 = Arrays.toString(this.units);
        String arrays3 = Arrays.toString(this.nulls);
        return StringUtils.appendAndBuild(CommonUtils.concatFive("Column(offsets=", arrays, ", units=", arrays2, ", nulls="), arrays3, ")");
    }
}
