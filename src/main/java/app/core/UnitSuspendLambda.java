/*
 * Wraps a one-argument Kotlin suspend lambda that takes only its continuation and finishes with
 * Unit. invoke builds a fresh copy through create, runs invokeSuspend on it with Unit and returns
 * Unit itself.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class UnitSuspendLambda extends SuspendLambda implements kotlin.jvm.functions.Function1<Object, Object> {
    public UnitSuspendLambda(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Continuation continuation) {
        // Arity 1 matches Function1, whose only argument is the continuation.
        return new UnitSuspendLambda(1, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        UnitSuspendLambda lambda = (UnitSuspendLambda) create((Continuation) obj);
        Unit finalUnit = Unit.INSTANCE;
        lambda.invokeSuspend(finalUnit);
        return finalUnit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);
        return Unit.INSTANCE;
    }
}
