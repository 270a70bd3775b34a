/*
 * Holds the suspension state of BoundedBuffer.resumeWith: the scope kept across suspension, the
 * label and the resumed result. invokeSuspend stores the result, sets the label's top bit and
 * re-enters resumeWith with a null first argument.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
public final class ResumeContinuation extends ContinuationImpl {
    public SplitResetScope scope;
    public Object result;
    public int label;
    public final BoundedBuffer owner;

    public ResumeContinuation(BoundedBuffer boundedBuffer, Continuation continuation2) {
        super(continuation2);
        this.owner = boundedBuffer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.resumeWith(null, this);
    }
}
