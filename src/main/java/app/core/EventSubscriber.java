package app.core;

/**
 * Marker interface that adds no members to kotlin.Function.
 */
public interface EventSubscriber extends kotlin.Function<Object> {
}
