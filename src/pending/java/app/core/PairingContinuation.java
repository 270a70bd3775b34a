/*
 * Holds the suspended state of PairingBackupClient.request between resumptions in public fields.
 * invokeSuspend saves the resumed result and sets label's sign bit. It then re-enters request with
 * this object as continuation and null for the other three arguments.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
import org.json.JSONObject;

public final class PairingContinuation extends ContinuationImpl {
    public PairingBackupClient owner;
    public String token;
    public SplitSessionToken session;
    public JSONObject body;
    public String deviceId;
    public final PairingBackupClient outer;
    public Object result;
    public int label;

    public PairingContinuation(PairingBackupClient owner, Continuation completion) {
        super(completion);
        this.outer = owner;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return PairingBackupClient.request(this.outer, null, null, null, this);
    }
}
