package app.core;

/**
 * Declares no members of its own; it only extends IteratorBase.
 */
public interface ScopedMarker extends IteratorBase {
}
