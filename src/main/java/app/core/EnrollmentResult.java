/*
 * Immutable holder of an integer result code that toString keeps hidden.
 */
package app.core;

public final class EnrollmentResult {
    public final int code;

    public EnrollmentResult(int code) {
        this.code = code;
    }

    @Override
    public final String toString() {
        return "EnrollmentResult(<redacted>)";
    }
}
