package app.core;

public final class AwaitLoadContinuation extends ContinuationBase {
    public Object result;
    public int label;
    public final LoadState loadState;

    public AwaitLoadContinuation(LoadState loadState, Continuation2 continuation2) {
        super(continuation2);
        this.loadState = loadState;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption, so awaitLoad continues from label instead of starting
        // over.
        this.label |= Integer.MIN_VALUE;
        return this.loadState.awaitLoad(false, false, this);
    }
}
