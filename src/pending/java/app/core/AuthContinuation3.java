/*
 * Lets RestoreStore.commitRestore resume. When a suspended call completes, invokeSuspend stores
 * the value in result, sets a flag bit and calls commitRestore again, passing this frame and no
 * request arguments.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Continuation frame for RestoreStore.commitRestore; its fields keep that method's locals
 * across suspensions.
 */
public final class AuthContinuation3 extends ContinuationImpl {
    public RestoreStore source;
    public JSONObject request;
    public PairingStore2 store;
    public JSONObject response;
    public Object value;
    public FirebaseAuth auth;
    public FirebaseUser user;
    public FirebaseUser currentUser;
    public long timestamp;
    public Object result;
    public int stateFlags;
    public final RestoreStore outer;

    /**
     * outer is the RestoreStore that commitRestore runs against, and continuation2 is the caller's
     * continuation that is resumed when commitRestore finishes.
     */
    public AuthContinuation3(RestoreStore pairingSourceRestore, Continuation continuation2) {
        super(continuation2);
        this.outer = pairingSourceRestore;
    }

    @Override // app.core.ContinuationImpl
    public final Object invokeSuspend(Object obj) throws JSONException {
        this.result = obj;
        // Setting the sign bit of stateFlags flags this frame for commitRestore as its own resumed
        // continuation, not a fresh caller's.
        this.stateFlags |= Integer.MIN_VALUE;
        // Whatever commitRestore returns is handed straight back to the coroutine machinery.
        return RestoreStore.commitRestore(this.outer, null, null, this);
    }
}
