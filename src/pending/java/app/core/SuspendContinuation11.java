/*
 * Continuation that stores the resumed value, sets the top bit of state while keeping its low
 * bits, and re-enters RestoreStore.runOnIo with itself and a null argument.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for RestoreStore.runOnIo.
public final class SuspendContinuation11 extends ContinuationImpl {
    public Object result;
    public int state;
    public final RestoreStore owner;

    public SuspendContinuation11(RestoreStore owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.state |= Integer.MIN_VALUE;
        return this.owner.runOnIo(this, null);
    }
}
