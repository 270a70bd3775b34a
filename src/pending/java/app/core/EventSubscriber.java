package app.core;

/**
 * Marker interface that adds no members to BaseCallbackSuper.
 */
public interface EventSubscriber extends BaseCallbackSuper {
}
