/*
 * Holds the suspended state of ParallelCheck.parallelCheck, including its Semaphore and Function0
 * block, in public fields. invokeSuspend saves the resumed result and sets label's sign bit. It
 * then re-enters parallelCheck with this object as its continuation and null for the other seven
 * arguments.
 */
package app.core;

import kotlin.jvm.functions.Function0;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.sync.Semaphore;

public final class SemaphoreContinuation extends ContinuationImpl {
    public Object owner;
    public Function0 block;
    public Object first;
    public Object second;
    public Semaphore semaphore;
    public Object result;
    public int label;

    public SemaphoreContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return ParallelCheck.parallelCheck(null, null, null, null, null, null, null, this);
    }
}
