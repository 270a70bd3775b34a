/*
 * A one-argument suspend lambda whose body passes its incoming result to TvHelpers.throwUnchecked
 * and then completes with Unit.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import kotlin.coroutines.jvm.internal.SuspendLambda;


public final class NoOpSuspendLambda extends SuspendLambda implements kotlin.jvm.functions.Function1<Object, Object> {
    public NoOpSuspendLambda() {
        super(1, null);
    }

    @Override
    public final Continuation create(Continuation continuation) {
        return new NoOpSuspendLambda(1, continuation);
    }

    @Override
    public final Object invoke(Object obj) {
        // invoke binds a fresh instance to the given continuation and runs its body at once with
        // Unit, returning Unit whatever the body did.
        NoOpSuspendLambda create = (NoOpSuspendLambda) create((Continuation) obj);
        Unit unit = Unit.INSTANCE;
        create.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);
        return Unit.INSTANCE;
    }

    public NoOpSuspendLambda(int i, Continuation continuation) {
        super(i, continuation);
    }
}
