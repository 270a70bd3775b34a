/*
 * Holds the state of a suspended DevicePairingManager.withSessionLock call between resumptions;
 * its fields carry the email, token, user, session, mutex and timestamp across suspension.
 * invokeSuspend stores the resumed value, sets the sign bit of label, and calls withSessionLock
 * again with this object as its only non-null argument.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
import com.google.firebase.auth.FirebaseUser;

import kotlinx.coroutines.sync.Mutex;

public final class UserSessionContinuation extends ContinuationImpl {
    public String email;
    public String token;
    public FirebaseUser user;
    public int label;
    public final DevicePairingManager repository;
    public Object result;
    public Object value;
    public Object state;
    public Object previous;
    public Object suspendResult;
    public long timestamp;
    public SessionRecord session;
    public Mutex lock;

    public UserSessionContinuation(DevicePairingManager devicePairingManager, Continuation continuation2) {
        super(continuation2);
        this.repository = devicePairingManager;
    }

    @Override // app.core.ContinuationImpl
    public final Object invokeSuspend(Object obj) {
        this.suspendResult = obj;
        this.label |= Integer.MIN_VALUE;
        return this.repository.withSessionLock(null, null, null, null, null, null, this);
    }
}
