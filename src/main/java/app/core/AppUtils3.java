package app.core;

/**
 * Null checks and rounding that the screens share.
 */
public final class AppUtils3 {

    private AppUtils3() {}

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
