/*
 * Kotlin continuation for RestoreStore.fetchDatabasePath. On resume it stores the result, sets the
 * label's sign bit and calls fetchDatabasePath again with itself, so the suspended call picks up
 * at its saved label.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ContinuationState extends ContinuationImpl {
    public int label;
    public final RestoreStore owner;
    public Object result;

    public ContinuationState(RestoreStore restoreStore, Continuation continuation2) {
        super(continuation2);
        this.owner = restoreStore;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= 0x80000000;
        return this.owner.fetchDatabasePath(null, null, this);
    }
}
