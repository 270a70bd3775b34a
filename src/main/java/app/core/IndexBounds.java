/*
 * Returns i when 0 <= i <= n, otherwise -1. For example n = 5 accepts 5 and maps 6 or -2 to -1.
 */
package app.core;

public abstract class IndexBounds {
    public static final int checkIndexOrMinusOne(int i, final int n) {
        Integer n2 = i;
        if (n2 < 0 || (n2 > n)) {
            n2 = null;
        }
        if (n2 != null) {
            i = n2;
        }
        else {
            i = -1;
        }
        return i;
    }
}
