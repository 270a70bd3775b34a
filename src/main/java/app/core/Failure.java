/*
 * Carries the throwable behind a failed outcome, stored exactly as given.
 */
package app.core;

public final class Failure extends EmptyBase {
    public final Throwable cause;

    public Failure(final Throwable cause) {
        this.cause = cause;
    }
}
