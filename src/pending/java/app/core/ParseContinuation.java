/*
 * Continuation for the suspending DevicePairingSync.publishGrant. Its fields hold the client,
 * recovery request, session, capsule binding, last result and flag word across suspension points.
 * On resume it stores the result, marks the flags and re-enters publishGrant on the owner with
 * null arguments, letting any JSONException propagate.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
import org.json.JSONException;

public final class ParseContinuation extends ContinuationImpl {
    public DevicePairingSync client;
    public SplitRecoveryOperation request;
    public PairingState session;
    public PairingCapsuleBinding token;
    public Object result;
    public int flags;
    public final DevicePairingSync owner;

    public ParseContinuation(DevicePairingSync owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) throws JSONException {
        this.result = result;
        // The sign bit marks this call as a resumption.
        this.flags |= 0x80000000;
        return this.owner.publishGrant(null, null, null, this);
    }
}
