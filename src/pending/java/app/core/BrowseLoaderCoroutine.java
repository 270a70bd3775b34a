/*
 * Suspend lambda of two arguments that returns the browse result of the repository's settings when
 * run. create copies it onto a new continuation, and invoke runs that copy.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

public final class BrowseLoaderCoroutine extends SuspendLambda implements BinaryFunction {
    public final DeviceValidationMonitor repository;

    public BrowseLoaderCoroutine(DeviceValidationMonitor deviceValidationMonitor, Continuation continuation2) {
        super(2, continuation2);
        this.repository = deviceValidationMonitor;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        return new BrowseLoaderCoroutine(this.repository, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The scope argument is only cast. Each call builds a fresh instance, so runs share no
        // state.
        return ((BrowseLoaderCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt2.throwUnchecked(obj);
        return this.repository.getSettings().browse();
    }
}
