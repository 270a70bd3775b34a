/*
 * Continuation that, when resumed, stores the result, sets the highest bit of resumeState and
 * re-enters owner.runScoped with itself, passing zero and two nulls for the other arguments.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumeContinuation2 extends ContinuationImpl {
    public final Assertions owner;
    public Object result;
    public int resumeState;

    public ResumeContinuation2(Assertions owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.resumeState |= Integer.MIN_VALUE;

        return this.owner.runScoped(
                0L,
                null,
                null,
                this
        );
    }
}
