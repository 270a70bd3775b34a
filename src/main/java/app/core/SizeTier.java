/*
 * Wraps one int code in an immutable object, with six shared instances whose codes rise from SMALL
 * to HUGE.
 */
package app.core;

public final class SizeTier {
    public final int code;
    public SizeTier(int code) {
        this.code = code;
    }

    public static final SizeTier SMALL = new SizeTier(897);
    public static final SizeTier MEDIUM = new SizeTier(1039);
    public static final SizeTier LARGE = new SizeTier(1184);
    public static final SizeTier XLARGE = new SizeTier(1349);
    public static final SizeTier XXLARGE = new SizeTier(1455);
    public static final SizeTier HUGE = new SizeTier(1847);
}
