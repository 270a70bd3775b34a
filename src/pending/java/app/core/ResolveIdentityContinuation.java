/*
 * Continuation for manager.resolveIdentity. On resume it stores the value in result, sets label's
 * top bit and calls resolveIdentity again with false and itself. This class writes none of the
 * other saved fields.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import app.core.vW;

public final class ResolveIdentityContinuation extends ContinuationImpl {
    public Object savedValue;
    public Object savedState;
    public vW firstRef;
    public vW secondRef;
    public boolean savedFlag;
    public Object result;
    public int label;
    public final DevicePairingManager manager;

    public ResolveIdentityContinuation(DevicePairingManager devicePairingManager, Continuation continuation2) {
        super(continuation2);
        this.manager = devicePairingManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.manager.resolveIdentity(false, this);
    }
}
