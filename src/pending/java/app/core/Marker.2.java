package app.core;

/**
 * Empty interface; it declares no members for implementors to provide.
 */
public interface Marker {
}
