/*
 * Resume frame for PairingSourceRestore.postJson that keeps the result, a cached id and a state
 * word between suspensions.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SnResumeContinuation extends ContinuationImpl {
    public Integer cachedId;
    public Object result;
    public int state;
    public final PairingSourceRestore owner;

    public SnResumeContinuation(PairingSourceRestore pairingSourceRestore, Continuation continuation2) {
        super(continuation2);
        this.owner = pairingSourceRestore;
    }

    @Override
    public final Object invokeSuspend(Object object) {
        this.result = object;
        // Sets the high bit of state, then re-enters postJson with null for its four leading
        // arguments and this frame as the continuation.
        this.state = -2147483648 |
                this.state;
        return this.owner.postJson(null, null, null, null, this);
    }
}
