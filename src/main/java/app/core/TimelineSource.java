package app.core;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Marker interface adding no members to KMappedMarker.
 */
public interface TimelineSource extends KMappedMarker {
}
