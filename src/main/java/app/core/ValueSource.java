package app.core;

/**
 * Gives access to the object a compat wrapper stands for.
 */
public interface ValueSource {
    Object unwrap();
}
