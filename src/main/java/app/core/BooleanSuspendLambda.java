/*
 * A Kotlin suspend lambda that takes a Boolean and a continuation; its body passes the incoming
 * result to TvHelpers.throwUnchecked and completes with Unit.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;


public final class BooleanSuspendLambda extends SuspendLambda implements BinaryFunction {
    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new BooleanSuspendLambda(2, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        boolean flag = ((Boolean) value).booleanValue();
        // A fresh instance with arity 2 is built through create and its body runs at once, so
        // invoke returns Unit without suspending.
        BooleanSuspendLambda booleanSuspendLambda = (BooleanSuspendLambda) create(Boolean.valueOf(flag), (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        booleanSuspendLambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);
        return Unit.INSTANCE;
    }

    public BooleanSuspendLambda(int arity, Continuation completion) {
        super(arity, completion);
    }
}
