package app.core;

/**
 * A generated message: its fields are read through its own getters.
 */
public interface MessageLite {
}
