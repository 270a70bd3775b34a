/*
 * Holds the state of DataHelper.invokeAll across suspensions, including an iterator and a saved
 * value; invokeSuspend records the resumed value, sets label's sign bit and re-enters invokeAll
 * with this object.
 */
package app.core;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.io.Serializable;
import java.util.Iterator;

public final class SuspendIteratorState extends ContinuationImpl {
    public Iterator iterator;
    public Serializable savedState;
    public int label;
    public Object result;

    public SuspendIteratorState(SuspendContinuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return DataHelper.invokeAll(null, null, this);
    }
}
