/*
 * Resume frame for PairingEnroller.attemptStore; its fields keep values across suspension points,
 * and resuming calls attemptStore again with this frame.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
public final class RoResumeContinuation extends ContinuationImpl {
    public String deviceId;
    public String nonce;
    public Object payload;
    public ValueHolder4 request;
    public Object result;
    public int state;
    public String tag;
    public final PairingEnroller owner;
    public PairingRecord session;
    public String token;
    public String platform;
    public Object value;

    public RoResumeContinuation(final PairingEnroller pairingEnroller, final Continuation continuation2) {
        this.owner = pairingEnroller;
        super(continuation2);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The high bit of state is set on every resume before attemptStore is re-entered;
        // attemptStore gets null as its first argument and this frame as its continuation.
        this.state |= Integer.MIN_VALUE;
        return this.owner.attemptStore(null, this);
    }
}
