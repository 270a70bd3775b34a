/*
 * Declares an empty interface with no methods, serving only as a type tag.
 */
package app.core;

public interface Marker4 {
}
