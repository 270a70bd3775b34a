/*
 * Keeps a suspended call to SplitRecoveryManager.verifyAndStoreGrant resumable. invokeSuspend
 * stores the resumed value in resultValue, sets the sign bit of suspendFlags and calls that static
 * method again with hostService, two nulls and itself, returning whatever it returns.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
import java.util.Iterator;

public final class ShareContinuation extends ContinuationImpl {

    public final SplitRecoveryManager hostService;
    public Object resultValue;
    public int suspendFlags;

    public SplitRecoveryManager owner;
    public Iterator pendingIterator;
    public PairingPayload pendingTask;
    public SplitSessionToken callbackHandler;
    public PairingParams requestState;
    public Object currentState;

    public ShareContinuation(final SplitRecoveryManager hostService, final Continuation completion) {
        super(completion);
        this.hostService = hostService;
    }

    @Override
    public final Object invokeSuspend(final Object resultValue) {
        this.resultValue = resultValue;
        this.suspendFlags |= Integer.MIN_VALUE;
        return SplitRecoveryManager.verifyAndStoreGrant(this.hostService, null, null, this);
    }
}
