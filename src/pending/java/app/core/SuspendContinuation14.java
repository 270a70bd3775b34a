/*
 * Continuation state for ModernSeriesFragment.loadCachedSeries. The fields keep the locals that
 * must survive suspension, label records the resume point, and invokeSuspend re-enters the
 * function with this object.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation14 extends ContinuationImpl {
    public ModernSeriesFragment fragment;
    public SeriesData data;
    public String key;
    public int index;
    public Object result;
    public int label;
    public final ModernSeriesFragment this$0;

    public SuspendContinuation14(ModernSeriesFragment modernSeriesFragment, Continuation continuation2) {
        super(continuation2);
        this.this$0 = modernSeriesFragment;
    }

    @Override // app.core.ContinuationBase
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label flags the call as a resumption for loadCachedSeries, while
        // the lower bits keep the resume point.
        this.label |= Integer.MIN_VALUE;
        return ModernSeriesFragment.loadCachedSeries(this.this$0, null, 0, this);
    }
}
