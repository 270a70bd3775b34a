/*
 * Unchecked exception carrying a PlaybackSnapshot; it has no message or cause.
 */
package app.core;

public final class WrappedException extends RuntimeException {
    public final PlaybackSnapshot error;

    public WrappedException(PlaybackSnapshot error) {
        this.error = error;
    }
}
