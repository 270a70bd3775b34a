/*
 * A two-argument suspend lambda that, when run, hides the owning series fragment's overlay through
 * showOverlay(false) and finishes with Unit.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlinx.coroutines.CoroutineScope;

public final class SetFlagCoroutine extends SuspendLambda implements BinaryFunction {

    public final ModernSeriesFragment owner;

    public SetFlagCoroutine(ModernSeriesFragment modernSeriesFragment, Continuation f9Var) {
        // Arity 2 matches the (scope, continuation) pair that invoke receives.
        super(2, f9Var);
        this.owner = modernSeriesFragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation f9Var) {
        // Each start builds a fresh instance bound to the same owner, so no state leaks between
        // runs.
        return new SetFlagCoroutine(this.owner, f9Var);
    }

    @Override // app.core.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        return ((SetFlagCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resumed value goes through TvHelpers.throwUnchecked before the overlay call.
        TvHelpers.throwUnchecked(obj);
        this.owner.showOverlay(false);
        return Unit.INSTANCE;
    }
}
