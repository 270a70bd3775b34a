/*
 * Tests two values against a lower and an upper bound, using a bit mask that selects which
 * comparison outcomes are allowed.
 */
package app.core;

public final class ComparisonFilter {
    /**
     * Four groups of three bits: bits 0-2 compare valueA with minValue, 4-6 valueA with maxValue,
     * 8-10 valueB with minValue, 12-14 valueB with maxValue. Within a group, 1 means greater, 2
     * equal and 4 less.
     */
    public int mask;
    public int minValue;
    public int maxValue;
    public int valueA;
    public int valueB;

    public ComparisonFilter(int mask, int minValue, int maxValue, int valueA, int valueB) {
        this.mask = mask;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.valueA = valueA;
        this.valueB = valueB;
    }

    /**
     * A group of zero places no constraint. Otherwise the comparison's outcome bit must be set in
     * that group. Mask 0x43 thus requires valueA >= minValue and valueA < maxValue, and says
     * nothing about valueB.
     */
    public boolean matches() {
        int mask = this.mask;
        if (   ((mask & 0x7) == 0)
            || (   (((this.valueA > this.minValue) ? 1: (this.valueA == this.minValue) ? 2: 4) & mask) != 0)
        ) {
            if (   ((mask & 0x70) == 0)
                || (   ((((this.valueA > this.maxValue) ? 1: (this.valueA == this.maxValue) ? 2: 4) << 4) & mask) != 0)
            ) {
                if (   ((mask & 0x700) == 0)
                    || (   ((((this.valueB > this.minValue) ? 1: (this.valueB == this.minValue) ? 2: 4) << 8) & mask) != 0)
                ) {
                    if (   ((mask & 0x7000) == 0)
                        || (   ((((this.valueB > this.maxValue) ? 1: (this.valueB == this.maxValue) ? 2: 4) << 12) & mask) != 0)
                    ) { 
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public ComparisonFilter() {}
}
