/*
 * Holds state for BackupWriter.writeBackup across suspension. invokeSuspend stores the resumed
 * result, sets the sign bit of label, and re-enters writeBackup with itself as the continuation
 * and zero or null for every other argument.
 */
package app.core;

import kotlin.coroutines.Continuation;

public final class BackupWriteContinuation extends g9 {
    public SplitRecoveryManager manager;
    public ValueHolder4 holder;
    public PairingCapsuleBinding binding;
    public PairingPayload payload;
    public Object result;
    public int label;

    public BackupWriteContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return BackupWriter.writeBackup(0, null, null, null, null, this);
    }
}
