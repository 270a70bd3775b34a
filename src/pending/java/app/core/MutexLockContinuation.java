package app.core;

import kotlinx.coroutines.sync.Mutex;

/**
 * Holds loadCardData's locals across suspension points.
 */
public final class MutexLockContinuation extends ContinuationBase {
    public CategoryPolicy policy;
    public Object request;
    public Object key;
    public Object channel;
    public Object callback;
    public Object pending;
    public Mutex previous;
    public Object result;
    public int label;
    public final CategoryPolicy outer;

    public MutexLockContinuation(CategoryPolicy categoryPolicy, Continuation2 continuation) {
        super(continuation);
        this.outer = categoryPolicy;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks a resumption, so loadCardData reuses this object instead of
        // making a new continuation.
        this.label |= Integer.MIN_VALUE;
        return CategoryPolicy.loadCardData(this.outer, (Object) null, (Continuation2) this);
    }
}
