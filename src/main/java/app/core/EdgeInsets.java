/*
 * Immutable left, top, right and bottom offsets that convert to and from android.graphics.Insets
 * and can be merged edge by edge. The factories of, max and fromInsets return the shared ZERO
 * instance whenever all four values are zero. Equality still compares the fields, so callers never
 * depend on getting that one instance.
 */
package app.core;

import android.graphics.Insets;

public final class EdgeInsets {
    /**
     * Shared empty value that of returns for all-zero input, so no new object is made for empty
     * insets.
     */
    public static final EdgeInsets ZERO = new EdgeInsets(0, 0, 0, 0);
    public final int bottom;
    public final int left;
    public final int right;
    public final int top;

    public EdgeInsets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Takes the larger value on each edge. For example, (0,24,0,0) and (0,10,0,48) give
     * (0,24,0,48).
     */
    public static EdgeInsets max(EdgeInsets a, EdgeInsets b) {
        return of(
                Math.max(a.left, b.left),
                Math.max(a.top, b.top),
                Math.max(a.right, b.right),
                Math.max(a.bottom, b.bottom));
    }

    public static EdgeInsets of(int left, int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return ZERO;
        }
        return new EdgeInsets(left, top, right, bottom);
    }

    public static EdgeInsets fromInsets(Insets insets) {
        return of(insets.left, insets.top, insets.right, insets.bottom);
    }

    public final Insets toInsets() {
        return Insets.of(left, top, right, bottom);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // An exact class check, so an object of any other class is never equal even if its fields
        // match.
        if (obj == null || EdgeInsets.class != obj.getClass()) {
            return false;
        }
        EdgeInsets edgeInsets = (EdgeInsets) obj;
        return bottom == edgeInsets.bottom && left == edgeInsets.left && right == edgeInsets.right && top == edgeInsets.top;
    }

    @Override
    public final int hashCode() {
        return (((((left * 31) + top) * 31) + right) * 31) + bottom;
    }

    @Override
    public final String toString() {
        return "Insets{left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom + '}';
    }
}
