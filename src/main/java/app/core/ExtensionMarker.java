package app.core;

/**
 * Declares no members of its own; it only extends kotlin.Function.
 */
public interface ExtensionMarker extends kotlin.Function<Object> {
}
