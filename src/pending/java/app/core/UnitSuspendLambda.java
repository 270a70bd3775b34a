package app.core;

import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class UnitSuspendLambda extends SuspendLambda implements ValueFunction {
    public UnitSuspendLambda(int i, Continuation2 continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation2 create(Continuation2 continuation) {
        return new UnitSuspendLambda(1, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        UnitSuspendLambda lambda = (UnitSuspendLambda) create((Continuation2) obj);
        Unit finalUnit = Unit.INSTANCE;
        // The body's result is discarded; invoke always returns Unit.
        lambda.invokeSuspend(finalUnit);
        return finalUnit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);
        return Unit.INSTANCE;
    }
}
