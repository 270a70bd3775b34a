package app.core;

/**
 * Base of registry entries; it declares no members of its own.
 */
public abstract class AbstractEntry {
}
