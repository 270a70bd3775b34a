/*
 * Holds resume state for DevicePairingManager.readAuthorization: invokeSuspend records the result,
 * sets label's sign bit to mark a resumption, and calls readAuthorization again with this
 * continuation.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation3 extends ContinuationImpl {
    public Object result;
    public int label;
    public final DevicePairingManager owner;

    public SuspendContinuation3(DevicePairingManager owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        label |= 0x80000000;
        return owner.readAuthorization(null, this);
    }
}
