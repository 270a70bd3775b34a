/*
 * Holds fetchSeriesList's locals across a suspension. On resume it stores the result and calls
 * back into the owner with null arguments and itself, so the method reloads its state from these
 * fields.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendContinuation2 extends ContinuationImpl {
    public Object first;
    public String tag;
    public Object second;
    public final AppHelper owner;
    public String name;
    public Object input;
    public int state;

    public SuspendContinuation2(AppHelper licenseHelper, Continuation continuation2) {
        super(continuation2);
        this.owner = licenseHelper;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // Setting the sign bit tells fetchSeriesList this is a resumed call that should continue
        // from state, not a new call.
        this.state |= Integer.MIN_VALUE;
        return this.owner.fetchSeriesList(null, null, null, this);
    }
}
