package app.core;

/**
 * Steps of the data classes' hashCode: each adds one field's hash to the running result and
 * multiplies by the factor (31).
 */
public final class HashCodes {
    private HashCodes() {}

    /** (result + value's hash) * factor, for an int field. */
    public static int combine(int value, int result, int factor) {
        return (result + Integer.hashCode(value)) * factor;
    }

    /** (result + value's hash) * factor; a null value adds 0. */
    public static int addHash(int result, int factor, Object value) {
        return (result + (value == null ? 0 : value.hashCode())) * factor;
    }

    /** (result + value's hash) * factor, for a boolean field. */
    public static int addBooleanHash(int result, int factor, boolean value) {
        return (result + Boolean.hashCode(value)) * factor;
    }
}
