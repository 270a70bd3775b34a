/*
 * Keeps the resume state of FirebaseClient.fetchWithTimeout. invokeSuspend records the result,
 * flags label, and calls fetchWithTimeout again with null arguments and false, so the resumed call
 * must read its progress from this object.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
public final class ProcessContinuation extends ContinuationImpl {

    public final FirebaseClient client;

    public Object result;
    public int label;

    public ProcessContinuation(FirebaseClient firebaseClient, Continuation completion) {
        super(completion);
        this.client = firebaseClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) throws SplitRecoveryException {
        this.result = obj;
        // Marks the continuation as resumed.
        this.label |= Integer.MIN_VALUE;
        return this.client.fetchWithTimeout(null, null, null, null, null, null, null, null, null, null, null, null, false, this);
    }
}
