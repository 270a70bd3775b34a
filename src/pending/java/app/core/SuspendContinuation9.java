/*
 * Resumes PairSync.checkResult. On resumption it keeps the value in input, sets the sign bit of
 * stateFlags and calls checkResult again with this frame and null for its other seven arguments.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation9 extends ContinuationImpl {
    public int stateFlags;
    public Object pendingResult;
    public Object input;

    public SuspendContinuation9(Continuation continuation2) {
        super(continuation2);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        this.stateFlags |= Integer.MIN_VALUE;
        return PairSync.checkResult(null, null, null, null, null, null, null, this);
    }
}
