package app.core;

/**
 * Declares no members. Implementers are distinguished by type alone.
 */
public interface EmptyMarker {
}
