/*
 * Holds the suspended state of DevicePairingManager.ensureUid: invokeSuspend stores the resumed
 * value, sets label's sign bit, the usual Kotlin marker of a resumed call, and calls ensureUid
 * again with this object.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendCallState2 extends ContinuationImpl {
    public final DevicePairingManager owner;
    public Object resultValue;
    public Object value;
    public int label;

    public SuspendCallState2(DevicePairingManager devicePairingManager, SuspendContinuation continuation) {
        super(continuation);
        this.owner = devicePairingManager;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.ensureUid(this);
    }
}
