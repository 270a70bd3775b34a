/*
 * Holds the suspended state of RestoreStore.verifyTargetDevice between suspension points: the
 * incoming result, a step label and values such as the user, session and code. On resumption,
 * invokeSuspend stores the result, sets the sign bit of label and calls verifyTargetDevice again
 * with null and this continuation.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
import com.google.firebase.auth.FirebaseUser;

public final class SignInContinuation extends ContinuationImpl {
    public Object L$1;
    public FirebaseUser user;
    public RestoreSession session;
    public String code;
    public Object L$2;
    public int label;
    public final RestoreStore this$0;

    public SignInContinuation(RestoreStore pairingSourceRestore, Continuation continuation2) {
        super(continuation2);
        this.this$0 = pairingSourceRestore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.L$2 = obj;
        // OR-ing in the sign bit leaves the step bits in label unchanged.
        this.label |= Integer.MIN_VALUE;
        return RestoreStore.verifyTargetDevice(this.this$0, null, this);
    }
}
