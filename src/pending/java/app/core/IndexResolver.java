package app.core;

public interface IndexResolver extends FileEncoder {
    /**
     * Adds a single method that maps DecodeOptions to an int index.
     */
    int resolveIndex(DecodeOptions options);
}
