/*
 * A continuation that resumes PairingSourceRestore.checkRestorable after a suspension.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ResumableStep extends ContinuationImpl {
    public Object result;
    public int label;
    public final PairingSourceRestore restore;

    public ResumableStep(PairingSourceRestore pairingSourceRestore, Continuation continuation) {
        super(continuation);
        this.restore = pairingSourceRestore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The stored result and the sign-bit flag on label let checkRestorable continue from its
        // saved step.
        this.label |= Integer.MIN_VALUE;
        return this.restore.checkRestorable(this);
    }
}
