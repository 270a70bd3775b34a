/*
 * Continuation that holds the suspended state of PairingBackupClient.process. On resume it stores
 * the result, sets the sign bit of label to mark the resumption and calls process again with
 * itself and a null second argument.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateMachineContinuation extends ContinuationImpl {
    public final PairingBackupClient owner;
    public int label;
    public Object result;

    public StateMachineContinuation(PairingBackupClient pairingBackupClient, CoroutineContinuation continuation) {
        super(continuation);
        this.owner = pairingBackupClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.process(this, null);
    }
}
