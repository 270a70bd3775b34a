/*
 * Continuation for loadState.awaitLoad. On resume it stores the value in result, sets label's top
 * bit and calls awaitLoad again with false, false and itself.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class AwaitLoadContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final LoadState loadState;

    public AwaitLoadContinuation(LoadState loadState, Continuation continuation2) {
        super(continuation2);
        this.loadState = loadState;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.loadState.awaitLoad(false, false, this);
    }
}
