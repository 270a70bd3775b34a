/*
 * Checked exception with a fixed message whose toString shows only a redacted label.
 */
package app.core;

public final class LoadException extends Exception {
    public LoadException() {
        super("Pairing split Firebase access unavailable");
    }

    @Override
    public String toString() {
        return "SplitFirebaseFailure(<redacted>)";
    }
}
