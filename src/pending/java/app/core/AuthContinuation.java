/*
 * Continuation frame for PairingVerifier2.fetchSessionToken, holding the repository and the auth,
 * user and email values between resumptions.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public final class AuthContinuation extends ContinuationImpl {
    public FirebaseAuth auth;
    public Object result;
    public final PairingVerifier2 repository;
    public int suspendState;
    public FirebaseUser user;
    public String email;

    public AuthContinuation(PairingVerifier2 authRepositoryImpl, Continuation continuation2) {
        super(continuation2);
        this.repository = authRepositoryImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this as a resumed call, so fetchSessionToken can tell a
        // resumption from a fresh start when it receives this frame with a null first argument.
        this.suspendState |= Integer.MIN_VALUE;
        return this.repository.fetchSessionToken(null, this);
    }
}
