/*
 * Declares folding, keyed lookup, key removal and combination operations on a context chain.
 */
package app.core;

public interface ContextChain {
  Object fold(Object initial, BinaryFunction operation);

  Keyed get(ContextKey key);

  ContextChain minusKey(ContextKey key);

  ContextChain plus(ContextChain context);
}
