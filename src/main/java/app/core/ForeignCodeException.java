/*
 * Wraps any throwable as the cause of an unchecked exception with a fixed message.
 */
package app.core;

public final class ForeignCodeException extends RuntimeException {
    public ForeignCodeException(Throwable th) {
        super("Unexpected exception thrown by non-Glide code", th);
    }
}
