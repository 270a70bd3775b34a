package app.core;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

/**
 * Fixed-size list view over array[from, to). set writes into the shared array. Every view has from
 * < to, because subList returns an empty list for a zero-length range.
 */
public final class IntArrayView extends AbstractList implements RandomAccess, Serializable {
    public final int[] array;
    public final int from;
    public final int to;

    public IntArrayView(int from, int to, int[] array) {
        this.array = array;
        this.from = from;
        this.to = to;
    }

    @Override
    public final boolean contains(Object obj) {
        // Non-Integer arguments, including null, never match.
        if (obj instanceof Integer) {
            int num = ((Integer) obj).intValue();
            int from = this.from;
            while (true) {
                if (from >= this.to) {
                    from = -1;
                    break;
                } else if (this.array[from] == num) {
                    break;
                } else {
                    from++;
                }
            }
            if (from != -1) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof IntArrayView)) {
            // Other lists are compared by AbstractList's element-by-element check.
            return super.equals(obj);
        }
        IntArrayView other = (IntArrayView) obj;
        int size = size();
        if (other.size() != size) {
            return false;
        }
        for (int index = 0; index < size; index++) {
            // Each side is read from its own offset, so views at different offsets or over
            // different arrays can still be equal.
            if (this.array[this.from + index] != other.array[other.from + index]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final Object get(int i) {
        TvHelpers.checkElementIndex(i, size());
        return this.array[this.from + i];
    }

    @Override
    public final int hashCode() {
        int count = 1;
        for (int index = this.from; index < this.to; index++) {
            // Same formula as List.hashCode, since an Integer hashes to its value. For example,
            // [1, 2] gives (31 + 1) * 31 + 2 = 994.
            count = (count * 31) + this.array[index];
        }
        return count;
    }

    @Override
    public final int indexOf(Object obj) {
        if (obj instanceof Integer) {
            int num = ((Integer) obj).intValue();
            int start = this.from;
            int index = start;
            while (true) {
                if (index >= this.to) {
                    index = -1;
                    break;
                } else if (this.array[index] == num) {
                    break;
                } else {
                    index++;
                }
            }
            if (index >= 0) {
                // Converted to an index relative to from.
                return index - start;
            }
            return -1;
        }
        return -1;
    }

    @Override
    public final boolean isEmpty() {
        // Always false, because no view is created with from equal to to.
        return false;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof Integer) {
            int num = ((Integer) obj).intValue();
            int index = this.to - 1;
            while (true) {
                if (index < this.from) {
                    index = -1;
                    break;
                } else if (this.array[index] == num) {
                    break;
                } else {
                    index--;
                }
            }
            if (index >= 0) {
                return index - this.from;
            }
            return -1;
        }
        return -1;
    }

    @Override
    public final Object set(int i, Object obj) {
        // A null or non-Integer value throws before the index is checked.
        int intValue = ((Integer) obj).intValue();
        TvHelpers.checkElementIndex(i, size());
        int index = this.from + i;
        int[] iArr = this.array;
        int previous = iArr[index];
        iArr[index] = intValue;
        return previous;
    }

    @Override
    public final int size() {
        return this.to - this.from;
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        TvHelpers.checkPositionIndexes(fromIndex, toIndex, size());
        // An empty range returns the shared empty list, so no IntArrayView of size 0 ever exists.
        if (fromIndex == toIndex) {
            return Collections.emptyList();
        }
        return new IntArrayView(this.from + fromIndex, this.from + toIndex, this.array);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(size() * 5);
        builder.append('[');
        // Reads array[from] unconditionally; this relies on the view never being empty.
        builder.append(this.array[this.from]);
        int from = this.from;
        while (true) {
            from++;
            if (from < this.to) {
                builder.append(", ");
                builder.append(this.array[from]);
            } else {
                builder.append(']');
                return builder.toString();
            }
        }
    }
}
