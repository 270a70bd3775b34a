/*
 * Continuation frame for RemoteConfigFetch.awaitResult, holding the recovery session and target
 * between resumptions.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
public final class RecoveryContinuation extends ContinuationImpl {
    public Object result;
    public PairingStore2 recoverySession;
    public MediaStateManager recoveryTarget;
    public int suspendState;

    public RecoveryContinuation(Continuation continuation2) {
        super(continuation2);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption; awaitResult is called again with null arguments and
        // this frame, which carries the saved state.
        this.suspendState |= Integer.MIN_VALUE;
        return RemoteConfigFetch.awaitResult(null, null, null, null, null, null, this);
    }
}
