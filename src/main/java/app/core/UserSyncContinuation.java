/*
 * Coroutine state object for PairingEnroller.retryPending. Its fields keep the locals that must
 * survive suspension, and invokeSuspend stores the resumed value and re-enters retryPending with
 * this same object.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
import com.google.firebase.auth.FirebaseUser;

import java.util.Iterator;

public final class UserSyncContinuation extends ContinuationImpl {
    public PairingEnroller current;
    public Iterator iterator;
    public FirebaseUser user;
    public Object result;
    public int label;
    public final PairingEnroller owner;

    public UserSyncContinuation(PairingEnroller owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override public Object invokeSuspend(Object resume) {
        this.result = resume;
        // By the usual Kotlin suspend convention, the sign bit marks a resumption, so the state
        // machine reuses this object rather than making a new one.
        this.label |= Integer.MIN_VALUE;
        return owner.retryPending(this);
    }
}
