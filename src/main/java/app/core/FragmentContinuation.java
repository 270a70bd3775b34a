/*
 * Holds coroutine state for `DashboardFragment.loadCategories`: the resume label and values kept
 * across suspension points.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FragmentContinuation extends ContinuationImpl {
    public DashboardFragment fragmentRef;
    public Object resultA;
    public Object resultB;
    public Object result;
    public int label;
    public final DashboardFragment outer;

    public FragmentContinuation(DashboardFragment outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks this object as a resumption, so `loadCategories` keeps using
        // it instead of wrapping a new continuation.
        this.label |= Integer.MIN_VALUE;
        return this.outer.loadCategories(null, this);
    }
}
