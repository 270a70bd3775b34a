/*
 * Resumable state for a suspended ModernSeriesFragment.loadSeries call: when the coroutine
 * resumes, invokeSuspend records the result and calls loadSeries again with this object.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlagContinuation extends ContinuationImpl {
    public int labelBits;
    public ModernSeriesFragment source;
    public boolean paused;
    public long timestamp;
    public Object result;
    public final ModernSeriesFragment owner;

    public FlagContinuation(ModernSeriesFragment modernSeriesFragment, Continuation continuation2) {
        super(continuation2);
        this.owner = modernSeriesFragment;
    }
    @Override public final Object invokeSuspend(Object obj) {
        // The sign bit of labelBits is set before re-entry, owner is fixed at construction, and
        // false is always passed as the flag argument.
        this.result = obj; this.labelBits |= Integer.MIN_VALUE;
        return ModernSeriesFragment.loadSeries(this.owner, false, this);
    }
}
