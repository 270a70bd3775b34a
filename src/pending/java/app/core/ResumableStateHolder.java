/*
 * Coroutine continuation for PairingReset.writeUpdates: on resumption invokeSuspend saves the
 * delivered value in result, ORs Integer.MIN_VALUE into label while keeping its low bits, and
 * calls writeUpdates again with four nulls and this continuation.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
import java.util.Map;

public final class ResumableStateHolder extends ContinuationImpl {
    public UpdateTarget target;
    public UpdatePayload payload;
    public ValueFunction callback;
    public Map values;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return PairingReset.writeUpdates(null, null, null, null, this);
    }

    public ResumableStateHolder(Continuation continuation) {
        super(continuation);
    }
}
