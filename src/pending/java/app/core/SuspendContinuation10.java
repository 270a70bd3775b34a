/*
 * Continuation frame for a suspending ActionModeCallbackDelegate.update call, holding its label,
 * result and resumeState between suspensions.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation10 extends ContinuationImpl {
    public final ActionModeCallbackDelegate collector;
    public int label;
    public Object result;
    public ResumeState resumeState;

    public SuspendContinuation10(ActionModeCallbackDelegate actionModeCallbackDelegate, Continuation continuation2) {
        super(continuation2);
        this.collector = actionModeCallbackDelegate;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit set on label marks this frame as being resumed when update is re-entered
        // with it.
        this.label |= Integer.MIN_VALUE;
        return this.collector.update(0L, false, this);
    }
}
