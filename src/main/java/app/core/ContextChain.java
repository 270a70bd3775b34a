package app.core;

import kotlin.coroutines.CoroutineContext;

/**
 * Keyed elements are looked up by CoroutineContext.Key; minusKey and plus each return a ContextChain.
 */
public interface ContextChain {
  Object fold(Object initial, BinaryFunction operation);

  Keyed get(CoroutineContext.Key key);

  ContextChain minusKey(CoroutineContext.Key key);

  ContextChain plus(ContextChain context);
}
