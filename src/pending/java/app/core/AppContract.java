package app.core;

/**
 * Adds no members; it only gives BaseCallbackSuper a narrower name.
 */
public interface AppContract extends BaseCallbackSuper {
}
