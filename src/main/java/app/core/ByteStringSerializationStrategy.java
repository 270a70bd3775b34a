package app.core;

/** The global metrics of a log request: value holds the storage metrics (field 1). */
public final class ByteStringSerializationStrategy {
    public final Object value;

    public ByteStringSerializationStrategy(Object value) {
        this.value = value;
    }
}
