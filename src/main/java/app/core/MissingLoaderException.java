package app.core;

/** No registered binding turns the model class into the data class. */
public final class MissingLoaderException extends RuntimeException {
    public MissingLoaderException(String message) {
        super(message);
    }
}
