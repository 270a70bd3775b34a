package app.core;

/**
 * Marks a value built on a fixed flag.
 */
public interface BooleanSource {
}
