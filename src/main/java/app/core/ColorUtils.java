package app.core;

import android.graphics.Color;

/**
 * Colour arithmetic for the accent-tinted surfaces: alpha, mixing and brightness.
 */
public final class ColorUtils {

    private ColorUtils() {}

    /** color with its alpha replaced (0 clear, 255 opaque). */
    public static int withAlpha(int color, int alpha) {
        return (color & 0x00FFFFFF) | ((Math.max(0, Math.min(255, alpha))) << 24);
    }

    /** from mixed with to: ratio 0 keeps from, 1 gives to, each channel alpha included. */
    public static int blend(int from, int to, float ratio) {
        float r = Math.max(0f, Math.min(1f, ratio));
        float keep = 1f - r;
        return Color.argb(
                Math.round(Color.alpha(from) * keep + Color.alpha(to) * r),
                Math.round(Color.red(from) * keep + Color.red(to) * r),
                Math.round(Color.green(from) * keep + Color.green(to) * r),
                Math.round(Color.blue(from) * keep + Color.blue(to) * r));
    }

    /** Relative luminance, 0 for black to 1 for white, for choosing dark or light text. */
    public static double luminance(int color) {
        return androidx.core.graphics.ColorUtils.calculateLuminance(color);
    }
}
