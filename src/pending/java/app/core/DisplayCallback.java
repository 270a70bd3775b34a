package app.core;

/**
 * Adds no members of its own to BaseCallbackSuper.
 */
public interface DisplayCallback extends BaseCallbackSuper {
}
