package app.core;

/**
 * Callback taking three untyped arguments and returning an untyped result.
 */
public interface TriFunction extends BaseCallbackSuper {
    Object invoke(Object p1, Object p2, Object p3);
}
