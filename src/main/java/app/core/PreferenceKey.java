/*
 * Wraps a single string as a key with value equality, and toString returns the raw string.
 */
package app.core;

public final class PreferenceKey {
    public final String value;
    public PreferenceKey(String value) { this.value = value; }

    @Override
    public final boolean equals(Object other) {
        return other instanceof PreferenceKey && ObjectUtils.equal(value, ((PreferenceKey) other).value);
    }

    @Override
    public final int hashCode() { return value.hashCode(); }

    @Override
    public final String toString() { return value; }
}
