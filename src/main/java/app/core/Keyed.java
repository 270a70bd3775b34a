package app.core;

import kotlin.coroutines.CoroutineContext;

/**
 * A chain element that exposes a CoroutineContext.Key.
 */
public interface Keyed extends ContextChain {
    CoroutineContext.Key getKey();
}
