/*
 * Holds the suspended state of PairingRepository.resolveStatus between resumptions: L$0 keeps a
 * saved PairingParams, label the resume point, and result the value resumed with.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
public final class CompositeContinuation extends ContinuationImpl {
    public PairingParams L$0;
    public int label;
    public Object result;
    public final PairingRepository this$0;

    public CompositeContinuation(PairingRepository pairingRepository, Continuation continuation) {
        super(continuation);
        this.this$0 = pairingRepository;
    }

    @Override // app.core.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting label's sign bit flags this call as a resumption when resolveStatus reads this
        // continuation back.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.resolveStatus(null, 0, null, this);
    }
}
