/*
 * Continuation for ModernSeriesFragment.loadTrailer, bound to one owning fragment, with fields for
 * a fragment, a series and an index. Each resume stores the result, sets the sign bit of label and
 * calls loadTrailer on the owner with itself, passing null and zero for the other arguments.
 */
package app.core;

import kotlin.coroutines.Continuation;

public final class TrailerLoadContinuation extends g9 {
    public ModernSeriesFragment fragment;
    public Series series;
    public int index;
    public Object result;
    public int label;
    public final ModernSeriesFragment owner;

    public TrailerLoadContinuation(ModernSeriesFragment modernSeriesFragment, Continuation continuation) {
        super(continuation);
        this.owner = modernSeriesFragment;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.loadTrailer(null, null, null, 0, this);
    }
}
