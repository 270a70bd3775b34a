/*
 * Holds a pending request's two-argument function, the CompletableDeferred that receives its
 * result, a config object and the coroutine context to run in. All four are set once in the
 * constructor.
 */
package app.core;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CompletableDeferred;

public final class DeferredRequest extends BaseRequest {

    public final BinaryFunction store;

    public final CompletableDeferred result;

    public final EmptyBase config;

    public final CoroutineContext scope;

    public DeferredRequest(BinaryFunction binaryFunction, CompletableDeferred completableDeferred, EmptyBase base, CoroutineContext contextChain) {
        this.store = binaryFunction;
        this.result = completableDeferred;
        this.config = base;
        this.scope = contextChain;
    }
}
