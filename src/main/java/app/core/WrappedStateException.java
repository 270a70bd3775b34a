/*
 * IllegalStateException that keeps its own message field and takes the stack trace of its cause,
 * which must be non-null since it is read here.
 */
package app.core;

public final class WrappedStateException extends IllegalStateException {
    public final String message;

    public WrappedStateException(String message, Throwable cause) {
        this.message = message;
        setStackTrace(cause.getStackTrace());
    }


}
