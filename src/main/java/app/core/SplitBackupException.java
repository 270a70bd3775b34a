/*
 * Checked exception for an unavailable pairing split backup, carrying an integer reason that
 * toString leaves out.
 */
package app.core;

public final class SplitBackupException extends Exception {
    public final int reason;

    public SplitBackupException(int reason) {
        super("Pairing split backup unavailable");
        this.reason = reason;
    }

    @Override
    public final String toString() {
        return "SplitBackupFailure(<redacted>)";
    }
}
