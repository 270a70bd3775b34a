/*
 * Context chain element that can report its own ContextKey.
 */
package app.core;

public interface Keyed extends ContextChain {
    ContextKey getKey();
}
