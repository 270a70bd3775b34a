/*
 * Continuation that keeps the locals of CoroutineOwner.collect across suspensions, including the
 * iterator position and the current item. On resume, invokeSuspend stores the result, sets the
 * sign bit of label and calls collect with this object, so collect continues from the saved label.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.Serializable;
import java.util.Iterator;

public final class FlowCollectContinuation extends ContinuationImpl {
    public CoroutineOwner savedOwner;
    public Object savedValue;
    public Serializable savedKey;
    public Object savedItem;
    public CollectorState savedState;
    public Iterator iterator;
    public Object result;
    public int label;
    public final CoroutineOwner owner;

    public FlowCollectContinuation(CoroutineOwner coroutineOwner, Continuation continuation) {
        super(continuation);
        this.owner = coroutineOwner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.collect(this);
    }
}
