package app.core;

/**
 * Single-argument function over untyped values.
 */
public interface ValueFunction extends BaseCallbackSuper {

    Object invoke(Object t);
}
