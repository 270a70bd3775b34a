package app.core;

/**
 * Marker interface that adds no members to kotlin.Function.
 */
public interface AppEventSource extends kotlin.Function<Object> {
}
