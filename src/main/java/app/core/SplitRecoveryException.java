/*
 * Checked exception carrying an integer errorCode, whose toString returns fixed text that shows
 * neither the code nor the message.
 */
package app.core;

public final class SplitRecoveryException extends Exception {
    public final int errorCode;

    public SplitRecoveryException(int errorCode) {
        super("Pairing split recovery unavailable");
        this.errorCode = errorCode;
    }

    @Override
    public final String toString() {
        return "SplitRecoveryFailure(<redacted>)";
    }
}
