/*
 * Suspension frame for GrantCheckJob.fetchGrant: on resume it stores the delivered result, sets
 * the sign bit of label, and re-enters fetchGrant with null arguments and itself as the
 * continuation.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResultContinuation extends ContinuationImpl {
    public Object result;
    public int label;

    public ResultContinuation(Continuation continuationBase) {
        super(continuationBase);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return GrantCheckJob.fetchGrant(null, null, null, null, null, this);
    }
}
