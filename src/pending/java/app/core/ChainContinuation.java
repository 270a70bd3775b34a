/*
 * Continuation that holds the suspended state of PairingVerifier2.verifyPair. On resume it stores
 * the result, sets the sign bit of label and calls verifyPair again with itself.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ChainContinuation extends ContinuationImpl {
    public final PairingVerifier2 owner;
    public Object result;
    public PairingVerifier2 firstStep;
    public PairingVerifier2 nextStep;
    public SplitResetScope source;
    public int label;
    public SplitSessionToken state;

    public ChainContinuation(PairingVerifier2 verifier, CoroutineContinuation continuation) {
        super(continuation);
        this.owner = verifier;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks this call as a resumption when verifyPair receives this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.verifyPair(null, this);
    }
}
