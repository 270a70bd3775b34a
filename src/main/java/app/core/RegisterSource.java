package app.core;

/**
 * Marker interface adding no members to kotlin.Function.
 */
public interface RegisterSource extends kotlin.Function<Object> {
}
