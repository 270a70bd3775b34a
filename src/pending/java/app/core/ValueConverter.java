package app.core;

/**
 * Pairs a conversion with the Class reported by valueType.
 */
public interface ValueConverter {
    ConvertedValue convert(Object obj);

    Class valueType();
}
