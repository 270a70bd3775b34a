package app.core;

/**
 * Adds no members to kotlin.Function.
 */
public interface BaseCallback extends kotlin.Function<Object> {
}
