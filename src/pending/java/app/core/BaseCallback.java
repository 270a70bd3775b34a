package app.core;

/**
 * Adds no members to BaseCallbackSuper.
 */
public interface BaseCallback extends BaseCallbackSuper {
}
