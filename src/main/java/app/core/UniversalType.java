package app.core;

/**
 * Pairs a primitive class with its universal tag number.
 */
public final class UniversalType {
    public final Class type;
    public final int tag;

    public UniversalType(Class type, int tag) {
        this.type = type;
        this.tag = tag;
    }
}
