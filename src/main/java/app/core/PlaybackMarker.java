/*
 * Marker interface with no methods; implementing it only tags a type.
 */
package app.core;

public interface PlaybackMarker {
}
