package app.core;

/**
 * Declares no members of its own; it only extends BaseCallbackSuper.
 */
public interface ExtensionMarker extends BaseCallbackSuper {
}
