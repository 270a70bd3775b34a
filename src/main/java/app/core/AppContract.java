package app.core;

/**
 * Adds no members; it only gives kotlin.Function a narrower name.
 */
public interface AppContract extends kotlin.Function<Object> {
}
