/*
 * Holds the suspended state of PairingSourceRestore.verifySession between resumptions. The spilled
 * Object and String fields keep its locals, label records where to continue, and result receives
 * the value it resumes with.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation13 extends ContinuationImpl {

    // spilled fields
    public Object state0;
    public Object state1;
    public Object state2;

    // spilled fields
    public String text0;
    public String text1;
    public String text2;
    public String text3;

    public Object result;
    public int label;
    public final PairingSourceRestore owner;

    public SuspendContinuation13(PairingSourceRestore owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit marks the call as a resume and leaves label's lower bits, the
        // resume point, intact; verifySession is then re-entered with this object as its
        // continuation.
        this.label |= Integer.MIN_VALUE;
        return owner.verifySession(null, null, this);
    }
}
