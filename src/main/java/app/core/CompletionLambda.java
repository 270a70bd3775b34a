/*
 * A two-argument suspend lambda that always yields false. invoke makes a fresh instance through
 * create and runs it once with Unit.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class CompletionLambda extends SuspendLambda implements BinaryFunction
{
    @Override
    public final Continuation create(final Object o, final Continuation continuation2) {
        // The first argument is ignored. Only the continuation is carried into the new instance,
        // with arity 2.
        return new CompletionLambda(2, continuation2);
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final CompletionLambda completionLambda = (CompletionLambda)this.create(o, (Continuation)o2);
        final Unit instance = Unit.INSTANCE;
        completionLambda.invokeSuspend(instance);
        return false;
    }

    @Override
    public final Object invokeSuspend(final Object o) {
        TvHelpers.throwUnchecked(o);
        // The result never depends on the input: false is returned once throwUnchecked has been
        // given the resumed value.
        return false;
    }

    public CompletionLambda(final int arity, final Continuation continuation2) {
        super(arity, continuation2);
    }
}
