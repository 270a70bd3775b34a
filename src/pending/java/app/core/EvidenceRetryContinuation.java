/*
 * Coroutine state object for PairedPlaybackController.withEvidenceRetry. invokeSuspend saves the
 * resumed value, sets the resume flag in label and re-enters that method with itself.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
public final class EvidenceRetryContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final PairedPlaybackController owner;

    public EvidenceRetryContinuation(PairedPlaybackController owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override public Object invokeSuspend(Object resume) {
        this.result = resume;
        this.label |= Integer.MIN_VALUE;
        // On re-entry the second argument is null, and the saved progress travels in this object.
        return owner.withEvidenceRetry(this, null);
    }
}
