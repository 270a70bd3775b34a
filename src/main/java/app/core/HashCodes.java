package app.core;

/**
 * Steps of a value class's hashCode: add one field's hash to the running hash, then multiply,
 * so fields combine in order as (h + hash(field)) * 31.
 */
public final class HashCodes {

    private HashCodes() {}

    /** A field that may be null (hash 0). */
    public static int addHash(int hash, int multiplier, Object field) {
        return (hash + (field == null ? 0 : field.hashCode())) * multiplier;
    }

    /** An int field; value comes first, as the callers pass it. */
    public static int combine(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }

    public static int addBooleanHash(int hash, int multiplier, boolean field) {
        return (hash + Boolean.hashCode(field)) * multiplier;
    }
}
