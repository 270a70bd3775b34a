package app.core;

/**
 * Adds no members to BaseCallbackSuper.
 */
public interface FragmentListener extends BaseCallbackSuper {
}
