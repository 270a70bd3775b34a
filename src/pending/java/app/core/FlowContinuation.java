/*
 * Resumes PairingSession3.loadPairingState. On resumption it keeps the value in result, sets the
 * sign bit of stateFlags and calls the static method again with this frame and null for its other
 * two arguments.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FlowContinuation extends ContinuationImpl {
    public int stateFlags;
    public final PairingSession3 outer;
    public Object result;

    public FlowContinuation(PairingSession3 pairingSession3, Continuation continuation2) {
        super(continuation2);
        this.outer = pairingSession3;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.stateFlags |= Integer.MIN_VALUE;
        return PairingSession3.loadPairingState(this.outer, null, null, this);
    }
}
