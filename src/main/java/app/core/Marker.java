package app.core;

/**
 * Has no methods; implementing it only marks a type.
 */
public interface Marker {
}
