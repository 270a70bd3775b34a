package app.core;

/**
 * Marker interface adding no members to BaseCallbackSuper.
 */
public interface RegisterSource extends BaseCallbackSuper {
}
