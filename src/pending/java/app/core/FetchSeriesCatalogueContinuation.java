/*
 * Resumes ModernSeriesFragment.fetchSeriesCatalogue. invokeSuspend keeps the resumed value in
 * continuationResult, sets the sign bit of stateFlags and calls the method again with this frame.
 * The fields include a Mutex and keys for that method's state.
 */
package app.core;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.sync.Mutex;

public final class FetchSeriesCatalogueContinuation extends ContinuationBase {
    public int stateFlags;
    public final ModernSeriesFragment outer;
    public ModernSeriesFragment source;
    public Mutex mutex;
    public Object key;
    public boolean retry;
    public boolean first;
    public Object value;
    public String label;
    public Object target;
    public Object holder;
    public Object result;
    public Object continuationResult;

    public FetchSeriesCatalogueContinuation(ModernSeriesFragment outer, Continuation continuation2) {
        super(continuation2);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.continuationResult = obj;
        this.stateFlags |= Integer.MIN_VALUE;
        // Both boolean arguments are passed as false on every resumption, whatever the first call
        // used.
        return this.outer.fetchSeriesCatalogue(false, false, this);
    }
}
