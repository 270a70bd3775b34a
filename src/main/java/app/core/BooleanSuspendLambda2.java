/*
 * Wraps a two-argument Kotlin suspend lambda whose body ends by returning Boolean.TRUE. invoke
 * builds a fresh copy through create, runs invokeSuspend on it with Unit and returns TRUE without
 * using that result; the first argument is only cast to Unit, which must succeed.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class BooleanSuspendLambda2 extends SuspendLambda implements Function2<Object, Object, Object> {
    public BooleanSuspendLambda2(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The arity 2 matches Function2, and obj is dropped because the body captures no state.
        return new BooleanSuspendLambda2(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((BooleanSuspendLambda2) create((Unit) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        return Boolean.TRUE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);
        return Boolean.TRUE;
    }
}
