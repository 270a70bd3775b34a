/*
 * Keeps the suspended state of BackupWriter.runStep: Z$0, L$0 to L$4 and I$0 hold its boolean,
 * object and int locals, label the resume point and result the resumed value.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
public final class DecodeContinuation extends ContinuationImpl {
    public boolean Z$0;
    public Object L$0;
    public Object L$1;
    public BufferPool L$2;
    public PairingCapsuleBinding L$3;
    public ValueHolder4 L$4;
    public int I$0;
    public Object result;
    public int label;

    public DecodeContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override // app.core.ContinuationImpl
    public final Object invokeSuspend(Object obj) throws SplitRecoveryException {
        this.result = obj;
        // The sign bit on label flags a resumption before runStep is re-entered with this
        // continuation, which may throw SplitRecoveryException.
        this.label |= Integer.MIN_VALUE;
        return BackupWriter.runStep(0, this, null, null, null, null, null, false);
    }
}
