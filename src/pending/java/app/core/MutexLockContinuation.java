/*
 * Holds the resume state of the suspending DashboardFragment.loadCardData. Each resumption stores
 * the value in result, sets the sign bit of label and calls loadCardData again with a null
 * argument and this continuation. None of the other fields are written in this class.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.sync.Mutex;

public final class MutexLockContinuation extends ContinuationImpl {
    public DashboardFragment policy;
    public Object request;
    public Object key;
    public Object channel;
    public Object callback;
    public Object pending;
    public Mutex previous;
    public Object result;
    public int label;
    public final DashboardFragment outer;

    public MutexLockContinuation(DashboardFragment categoryPolicy, Continuation continuation) {
        super(continuation);
        this.outer = categoryPolicy;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return DashboardFragment.loadCardData(this.outer, (Object) null, (Continuation) this);
    }
}
