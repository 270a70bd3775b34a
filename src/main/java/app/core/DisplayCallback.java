package app.core;

/**
 * Adds no members of its own to kotlin.Function.
 */
public interface DisplayCallback extends kotlin.Function<Object> {
}
