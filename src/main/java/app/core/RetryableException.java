/*
 * Checked exception with a flag telling the caller whether a retry is allowed.
 */
package app.core;

public final class RetryableException extends Exception {
    public final boolean retryable;

    public RetryableException(boolean retryable) {
        this.retryable = retryable;
    }
}
