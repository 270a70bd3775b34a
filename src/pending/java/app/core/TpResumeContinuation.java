/*
 * Resume frame for PairingRepository2.runOnIo that keeps the latest result and a state word.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
public final class TpResumeContinuation extends ContinuationImpl
{
    public Object result;
    public int state;
    public final PairingRepository2 owner;

    public TpResumeContinuation(PairingRepository2 pairingRepository2, Continuation continuation2) {
        this.owner = pairingRepository2;
        super(continuation2);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // The high bit of state is set before runOnIo is re-entered with this frame first and null
        // second.
        this.state |= Integer.MIN_VALUE;
        return this.owner.runOnIo(this, null);
    }
}
