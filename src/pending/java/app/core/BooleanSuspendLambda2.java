package app.core;

public final class BooleanSuspendLambda2 extends SuspendLambda implements Function2 {
    public BooleanSuspendLambda2(int i, Continuation2 continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation2 create(Object obj, Continuation2 continuation) {
        // Always creates with arity 2, whatever this instance was built with.
        return new BooleanSuspendLambda2(2, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((BooleanSuspendLambda2) create((Unit) obj, (Continuation2) obj2)).invokeSuspend(Unit.INSTANCE);
        return Boolean.TRUE;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);
        return Boolean.TRUE;
    }
}
