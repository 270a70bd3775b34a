package app.core;

public final class Bounds {
    public boolean hasBounds;

    public int left;

    public int top;

    public int right;

    public int bottom;

    /**
     * Returns the smaller of width and height. It is negative when an edge is inverted, and
     * hasBounds is ignored.
     */
    public final int minDimension() {
        return Math.min(this.right - this.left, this.bottom - this.top);
    }

    /** A report's bounded number: -1 for an unset (negative) value, else the value capped at max. */
    public static int limit(int value, int max) {
        return value < 0 ? -1 : Math.min(value, max);
    }
}
