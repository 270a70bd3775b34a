package app.core;

/**
 * Null-safe checks and rounding that the screens share.
 */
public final class AppUtils3 {

    private AppUtils3() {}

    /** Equal when both are null or a.equals(b). */
    public static boolean equalsNullSafe(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Fails fast on a value that must be there. */
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** Rounds half up; NaN cannot be rounded to an int and throws, as Kotlin's roundToInt does. */
    public static int roundFloatToInt(float value) {
        if (Float.isNaN(value)) {
            throw new IllegalArgumentException("Cannot round NaN value.");
        }
        return Math.round(value);
    }
}
