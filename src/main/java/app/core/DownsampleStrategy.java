/*
 * Computes a scale factor and a rounding code from two sizes, (i, i2) and (i3, i4), using ratios
 * i3/i and i4/i2, with the formula chosen by each constant's value.
 */
package app.core;

public final class DownsampleStrategy {
    public static final boolean ENABLED;
    public static final DownsampleStrategy FIT = new DownsampleStrategy(2);
    public static final DownsampleStrategy FIT_NO_UPSCALE = new DownsampleStrategy(0);
    public static final DownsampleStrategy COVER = new DownsampleStrategy(1);
    /**
     * DEFAULT and DOWNSAMPLE_STRATEGY read COVER during static initialization, so they must stay
     * declared after it or they would capture null.
     */
    public static final DownsampleStrategy DEFAULT = COVER;
    public static final Option DOWNSAMPLE_STRATEGY = Option.of(DEFAULT, "com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy");
    public static final DownsampleStrategy NO_SCALING = new DownsampleStrategy(3);
    public final int value;

    static {
        ENABLED = true;
    }

    public DownsampleStrategy(int i) {
        this.value = i;
    }

    public final int getRounding(int i, int i2, int i3, int i4) {
        switch (value) {
            case 0:
                // Returns 2 when no scaling is needed; otherwise FIT decides.
                if (getScaleFactor(i, i2, i3, i4) == 1.0f) {
                    return 2;
                }
                return FIT.getRounding(i, i2, i3, i4);
            case 1:
                return 2;
            case 2:
                return ENABLED ? 2 : 1;
            default:
                return 2;
        }
    }

    public final float getScaleFactor(int i, int i2, int i3, int i4) {
        switch (value) {
            case 0:
                // Caps FIT at 1.0, so 50x50 into 100x100 stays 1.0 instead of 2.0.
                return Math.min(1.0f, FIT.getScaleFactor(i, i2, i3, i4));
            case 1:
                // The larger ratio makes both sides reach the target: 200x100 into 100x100 gives
                // max(0.5, 1.0) = 1.0.
                return Math.max(((float) i3) / ((float) i), ((float) i4) / ((float) i2));
            case 2:
                float min;
                if (ENABLED) {
                    // The smaller ratio keeps both sides within bounds: 200x100 into 100x100 gives
                    // 0.5. A zero i or i2 yields Infinity or NaN rather than an exception.
                    min = Math.min(((float) i3) / ((float) i), ((float) i4) / ((float) i2));
                } else {
                    int max = Math.max(i2 / i4, i / i3);
                    min = max == 0 ? 1.0f : 1.0f / ((float) Integer.highestOneBit(max));
                }
                return min;
            default:
                return 1.0f;
        }
    }
}
