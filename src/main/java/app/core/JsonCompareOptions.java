package app.core;

/**
 * Options of a JSON deep comparison (JsonComparison): limit is the deepest nesting level compared;
 * deeper values fail the comparison.
 */
public final class JsonCompareOptions {
    public int limit = 64;
}
