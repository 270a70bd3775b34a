package app.core;

/**
 * The shared generator RandomBase.DEFAULT: every draw goes to RandomBase.IMPL.
 */
public final class DefaultRandom extends RandomBase {
    @Override
    public final int nextBits(int bitCount) {
        return IMPL.nextBits(bitCount);
    }

    @Override
    public final int nextBits32() {
        return IMPL.nextBits32();
    }

    /**
     * Returns a value in [from, until) and throws if the range is empty. The unit draw takes 53
     * bits, 26 then 27.
     */
    public final double nextDouble(double from, double until) {
        if (!(until > from)) {
            throw new IllegalArgumentException("Random range is empty: [" + from + ", " + until + ").");
        }
        double unit = (((long) nextBits(26) << 27) + nextBits(27)) / (double) (1L << 53);
        double size = until - from;
        double result;
        if (Double.isInfinite(size) && !Double.isInfinite(from) && !Double.isInfinite(until)) {
            // The width overflows: scale both ends by half.
            double half = unit * (until / 2 - from / 2);
            result = from + half + half;
        } else {
            result = from + unit * size;
        }
        // Rounding can reach until itself; step back below it.
        return result >= until ? Math.nextDown(until) : result;
    }
}
