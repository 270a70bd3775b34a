/*
 * Resumption frame for PairingManager3.provisionGrant. invokeSuspend saves the resumed value, sets
 * the sign bit of label, and re-enters provisionGrant with only this frame non-null. The request
 * and session fields are not written in this class.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
public final class SessionContinuation extends ContinuationImpl {
    public PairingRequest request;
    public PairingParams session;
    public Object result;
    public int label;

    public SessionContinuation(Continuation continuationBase) {
        super(continuationBase);
    }

    @Override
    public final Object invokeSuspend(Object obj) throws PairingException {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return PairingManager3.provisionGrant(null, null, null, this);
    }
}
