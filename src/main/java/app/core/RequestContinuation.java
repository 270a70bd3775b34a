/*
 * Continuation object for the suspending DashboardFragment.loadUserData: it keeps the outer
 * fragment, the resumed result and the label that tells loadUserData where to carry on.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RequestContinuation extends ContinuationImpl {
    public final DashboardFragment outer;
    public DashboardFragment outerRef;
    public Object result;
    public int label;

    public RequestContinuation(DashboardFragment dashboardFragment, Continuation continuation) {
        super(continuation);
        this.outer = dashboardFragment;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The top bit of label is set on each resumption, leaving the lower bits for loadUserData
        // to read.
        this.label |= Integer.MIN_VALUE;
        return DashboardFragment.loadUserData(this.outer, this);
    }
}
