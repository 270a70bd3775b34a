/*
 * Continuation for PairingVerifier2's checkIssuer. The saved fields keep its values across a
 * suspension. invokeSuspend stores the resume result, sets label's sign bit, and calls checkIssuer
 * again with this object and null for the other two arguments.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public PairingVerifier2 savedVerifier;
    public SplitResetScope savedScope;
    public ValueFunction savedFunction;
    public Object result;
    public final PairingVerifier2 verifier;
    public int label;

    public SuspendContinuation(PairingVerifier2 pairingVerifier2, Continuation continuation2) {
        super(continuation2);
        this.verifier = pairingVerifier2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return PairingVerifier2.checkIssuer(this.verifier, null, null, this);
    }
}
