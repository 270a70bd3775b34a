/*
 * Continuation for a CoroutineOwner's suspending call: on resume it stores the result, sets the
 * sign bit of resumeState while keeping its lower bits, and passes itself back to owner.resume.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateMachineContinuation2 extends ContinuationImpl {
    public CoroutineOwner stateMachine;
    public Object result;
    public int resumeState;
    public final CoroutineOwner owner;

    public StateMachineContinuation2(CoroutineOwner coroutineOwner, Continuation completion) {
        // Continuation completion
        super(completion);
        this.owner = coroutineOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.resumeState |= Integer.MIN_VALUE;
        return this.owner.resume(this);
    }
}
