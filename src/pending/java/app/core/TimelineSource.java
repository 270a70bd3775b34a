package app.core;

/**
 * Marker interface adding no members to IteratorBase.
 */
public interface TimelineSource extends IteratorBase {
}
