/*
 * Coroutine continuation for PairingRecoveryCoroutine.fetchAndStore; when the coroutine resumes,
 * invokeSuspend records the delivered value in result, sets the sign bit of label while leaving
 * its low bits, and re-enters fetchAndStore with six nulls and this continuation.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.Serializable;

public final class ResumableStateHolderB extends ContinuationImpl {
    public Object source;
    public Serializable payload;
    public String id;
    public String name;
    public String value;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return PairingRecoveryCoroutine.fetchAndStore(null, null, null, null, null, null, this);
    }

    public ResumableStateHolderB(Continuation continuation) {
        super(continuation);
    }
}
