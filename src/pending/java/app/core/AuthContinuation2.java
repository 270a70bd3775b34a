/*
 * Holds the suspension state of PairingVerifier2.fetchAccountToken: the auth and user kept across
 * suspension, the label and the resumed result. invokeSuspend stores the result, sets the label's
 * top bit and re-enters fetchAccountToken with this continuation.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public final class AuthContinuation2 extends ContinuationImpl {
    public FirebaseAuth auth;
    public FirebaseUser user;
    public Object result;
    public int label;
    public final PairingVerifier2 owner;

    public AuthContinuation2(PairingVerifier2 pairingVerifier2, Continuation continuation2) {
        super(continuation2);
        this.owner = pairingVerifier2;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.fetchAccountToken(this);
    }
}
