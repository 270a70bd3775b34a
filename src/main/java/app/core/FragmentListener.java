package app.core;

/**
 * Adds no members to kotlin.Function.
 */
public interface FragmentListener extends kotlin.Function<Object> {
}
