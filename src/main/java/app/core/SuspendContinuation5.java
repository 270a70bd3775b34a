/*
 * Holds the suspended state of DevicePairingManager.callWithRetry. On resumption it records the
 * result and calls callWithRetry again, passing itself as the continuation.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation5 extends ContinuationImpl {

    public String tag;

    public Object result;

    public int label;

    public final DevicePairingManager owner;

    public SuspendContinuation5(final DevicePairingManager pairingManager, final Continuation continuation) {
        super(continuation);

        this.owner = pairingManager;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Sets the sign bit of label before re-entering, and passes null for the real arguments.
        this.label |= Integer.MIN_VALUE;

        return this.owner.callWithRetry(null, null, this);
    }
}
