package app.core;

/**
 * What a MatrixRenderer draws into.
 */
public interface RenderTarget {
}
