/*
 * Coroutine continuation for PairedPlaybackController.applyStopCommand. It keeps that function's
 * suspended locals (runner, text), the value it was resumed with, and its state label.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
public final class SplitRunnerContinuation extends ContinuationImpl {
    public PairedPlaybackController runner;
    public String text;
    public Object result;
    public int label;

    public final PairedPlaybackController this$0;

    public SplitRunnerContinuation(PairedPlaybackController pairedPlaybackController, Continuation continuation) {
        super(continuation);
        this.this$0 = pairedPlaybackController;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label marks this continuation as resuming, and the call then
        // re-enters applyStopCommand with this object as its continuation.
        this.label |= Integer.MIN_VALUE;
        return PairedPlaybackController.applyStopCommand(this.this$0, null, null, null, 0L, this);
    }
}
