package app.core;

/**
 * A malformed encoding met where no IOException may be thrown.
 */
public final class ParsingException extends IllegalStateException {
    /**
     * The int argument is not used.
     */
    public ParsingException(String message, Throwable cause, int unused) {
        super(message, cause);
    }
}
