/*
 * Keeps AppHelper.processItemsSuspend's state between resumptions: the iterator, the current step
 * and partial results stay in fields. On resume, invokeSuspend stores the result, sets label's
 * sign bit, and calls processItemsSuspend again, passing this object and null for the other
 * arguments.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;

public final class SuspendCallState3 extends ContinuationImpl {
    public Iterator iterator;
    public final AppHelper coordinator;
    public int label;
    public StringTriple step;
    public Object result;
    public ValueFunction resultOne;
    public BinaryFunction resultTwo;
    public ValueFunction resultThree;

    public SuspendCallState3(AppHelper coordinator, Continuation completion) {
        super(completion);
        this.coordinator = coordinator;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.coordinator.processItemsSuspend(null, null, null, null, this);
    }
}
