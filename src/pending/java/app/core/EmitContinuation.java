/*
 * Carries resume state for DataStoreCollector.emit: the collector to call back, the last result
 * and a label.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public final DataStoreCollector flow;
    public Object result;
    public int label;

    public EmitContinuation(DataStoreCollector dataStoreCollector, Continuation continuation2) {
        super(continuation2);
        this.flow = dataStoreCollector;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the resumed result, sets label's sign bit, then calls emit again with this
        // continuation so emit can continue from its saved label.
        this.label |= Integer.MIN_VALUE;
        return this.flow.emit(null, this);
    }
}
