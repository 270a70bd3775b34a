/*
 * Holds the state of a suspended DevicePairingManager.createSession call between resumptions. Its
 * fields keep working values across suspension, and invokeSuspend stores the value it was resumed
 * with before calling createSession again with this object.
 */
package app.core;

import kotlin.coroutines.Continuation;
import com.google.firebase.database.DataSnapshot;

public final class DataSnapshotContinuation extends ContinuationBase {
    public ConfigDigest child;
    public DataSnapshot snapshot;
    public int label;
    public final DevicePairingManager repository;
    public Object previous;
    public Object suspendResult;
    public DevicePairingManager owner;

    public DataSnapshotContinuation(DevicePairingManager devicePairingManager, Continuation continuation2) {
        super(continuation2);
        this.repository = devicePairingManager;
    }

    @Override // app.core.ContinuationBase
    public final Object invokeSuspend(Object obj) {
        this.suspendResult = obj;
        // The sign bit of label is set and the lower bits are left unchanged, so this call can be
        // told apart from a first entry.
        this.label |= Integer.MIN_VALUE;
        return DevicePairingManager.createSession(this.repository, this);
    }
}
