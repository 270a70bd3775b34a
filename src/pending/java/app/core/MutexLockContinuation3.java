/*
 * Continuation for Debouncer.acquire, bound to one owning Debouncer, with fields for a Debouncer,
 * a Mutex and a BootstrapResult. Each resume stores the result, sets the sign bit of label and
 * calls acquire on the owner, passing itself.
 */
package app.core;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.sync.Mutex;

public final class MutexLockContinuation3 extends g9 {
    public MutexLockContinuation3(Debouncer owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.owner.acquire(this);
    }

    public Debouncer debouncer;

    public Mutex lock;

    public BootstrapResult pending;
    public Object result;
    public int label;
    public final Debouncer owner;
}
