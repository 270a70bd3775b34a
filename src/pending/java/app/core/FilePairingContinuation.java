/*
 * Holds the suspended state of PairingManager2.runReset between resumptions, with the saved locals
 * kept in public fields. invokeSuspend stores the resumed result and sets the sign bit of label.
 * It then re-enters runReset with this object as its continuation and null for the other argument.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import kotlin.coroutines.Continuation;
import android.content.SharedPreferences;

public final class FilePairingContinuation extends ContinuationImpl {
    public PairingManager2 owner;
    public ValueHolder4 vault;
    public SplitResetScope key;
    public SplitCleanup reader;
    public SharedPreferences preferences;
    public long revision;
    public Object result;
    public int label;
    public final PairingManager2 outer;

    public FilePairingContinuation(PairingManager2 owner, Continuation completion) {
        super(completion);
        this.outer = owner;
    }

    @Override
    public Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return PairingManager2.runReset(this.outer, null, this);
    }
}
