/*
 * Continuation frame for PairingManager.enroll. It keeps that suspend call's locals (holder,
 * mutex, key, deadline, request) and the resumed result across suspensions.
 */
package app.core;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlinx.coroutines.sync.Mutex;

public final class MutexLockContinuation2 extends ContinuationImpl {

    public PairingManager holder;
    public long deadline;
    public String key;
    public Mutex mutex;
    public DevicePairingManager request;
    public final PairingManager owner;
    public Object result;
    public int state;

    public MutexLockContinuation2(PairingManager pairingManager, Continuation f9Var) {
        super(f9Var);
        this.owner = pairingManager;
    }

    @Override // app.core.ContinuationBase
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of state marks the frame as resumed, so enroll continues with this
        // frame instead of creating a new one.
        this.state |= Integer.MIN_VALUE;
        return this.owner.enroll(this);
    }
}
