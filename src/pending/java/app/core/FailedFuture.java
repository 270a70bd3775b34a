/*
 * Wraps the exception a failed future completes with; FAILURE is a shared instance with a generic
 * message.
 */
package app.core;

public final class FailedFuture {

    // @formatter:off
    public static final FailedFuture FAILURE =
            new FailedFuture(new durationView("Failure occurred while trying to finish a future.", 1));
    // @formatter:on

    public final Throwable exception;

    public FailedFuture(Throwable exception) {
        this.exception = ViewHolderBase.checkNotNull(exception);
    }
}
