/*
 * Keeps the resume state of the suspending PairingVerifier2.compareGrants. The spilled fields hold
 * the verifier, grant and callback across a suspension, and invokeSuspend stores the result and
 * calls compareGrants again with null arguments, so that call must read its state from this
 * object.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
public final class CompareGrantsContinuation extends ContinuationImpl {
    public PairingVerifier2 spilledVerifier;
    public GrantRecord spilledGrant;
    public ValueFunction spilledCallback;

    public final PairingVerifier2 verifier;

    public Object result;
    public int label;

    public CompareGrantsContinuation(PairingVerifier2 pairingVerifier2, Continuation completion) {
        super(completion);
        this.verifier = pairingVerifier2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the continuation as resumed.
        this.label |= Integer.MIN_VALUE;
        return PairingVerifier2.compareGrants(this.verifier, null, null, this);
    }
}
