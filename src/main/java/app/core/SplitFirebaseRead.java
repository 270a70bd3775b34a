/*
 * Holder of an index and a string with no equality override, so instances compare by identity.
 */
package app.core;

// toString hides both fields.
public final class SplitFirebaseRead {
    public final int index;
    public final String value;

    public SplitFirebaseRead(int index, String value) {
        this.index = index;
        this.value = value;
    }

    @Override
    public final String toString() {
        return "SplitFirebaseRead(<redacted>)";
    }
}
