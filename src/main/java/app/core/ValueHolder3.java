package app.core;

/**
 * Holds the LongPair reference as given, without copying it.
 */
public final class ValueHolder3 {
    /** Value provided by the constructor. */
    public final LongPair value;
    /** Creates a new instance holding the given value. */
    public ValueHolder3(LongPair value) {
        this.value = value;
    }
}
