/*
 * Resumable state for a suspended call to ModernVodFragment.loadRecentFilms. The fields keep the
 * call's progress across suspension, and each resume stores the result and calls
 * loadRecentFilms(false, this) again with this object.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.List;

public final class CollectorStateMachineImpl extends ContinuationImpl {
    public ModernVodFragment state;
    public long timestamp;
    public boolean done;
    public int labelBits;
    public Object data;
    public Object result;
    public List items;

    public CollectorStateMachineImpl(ModernVodFragment owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The high bit of labelBits is set on every resume, before loadRecentFilms is called
        // again.
        this.labelBits |= 0x80000000;
        Object object = owner.loadRecentFilms(false, (Continuation)this);
        return object;
    }

    public final ModernVodFragment owner;
}
