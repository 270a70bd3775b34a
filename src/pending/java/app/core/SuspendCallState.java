/*
 * Coroutine continuation for the instance method PairingRestoreHelper.captureGrant, so it keeps
 * the owning helper and resumes on that same instance. invokeSuspend stores the delivered value in
 * result, sets the sign bit of label and calls captureGrant with five nulls plus itself.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.Iterator;
import java.util.LinkedHashMap;

public final class SuspendCallState extends ContinuationImpl {
    public Object input;
    public CallScope scope;
    public Object key;
    public Object value;
    public Iterator iterator;
    public String name;
    public LinkedHashMap results;
    public Object result;
    public int label;
    public final PairingRestoreHelper owner;

    public SuspendCallState(PairingRestoreHelper owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.captureGrant(null, null, null, null, null, this);
    }
}
