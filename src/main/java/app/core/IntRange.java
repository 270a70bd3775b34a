/*
 * Closed integer range first..last, where any range with first above last is empty and all empty
 * ranges are equal.
 */
package app.core;

public final class IntRange extends IndexRange {
    /**
     * 1..0 is empty.
     */
    public static final IntRange EMPTY = new IntRange(1, 0, 1);

    public IntRange(int first, int last, int step) {
        super(first, last, step);
    }

    public final boolean contains(int value) {
        // Step is ignored here: new IntRange(0, 10, 3).contains(4) is true.
        return this.first <= value && value <= this.last;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof IntRange)) {
            return false;
        } else if (this.isEmpty() && ((IntRange) o).isEmpty()) {
            return true;
        } else if (this.first != ((IntRange) o).first) {
            return false;
        } else {
            return this.last == ((IntRange) o).last;
        }
    }

    @Override
    public final int hashCode() {
        // Step is ignored, as in equals; for example 2..5 hashes to 2*31+5 = 67, and every empty
        // range hashes to -1.
        return this.isEmpty() ? -1 : this.first * 31 + this.last;
    }

    @Override
    public final boolean isEmpty() {
        return this.first > this.last;
    }

    @Override
    public final String toString() {
        return this.first + ".." + this.last;
    }
}
