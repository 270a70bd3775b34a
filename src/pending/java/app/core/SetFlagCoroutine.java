package app.core;

import kotlinx.coroutines.CoroutineScope;

/**
 * This coroutine hides the owner's overlay. create builds a new instance for each run, so every
 * run carries its own continuation.
 */
public final class SetFlagCoroutine extends H40 implements BinaryFunction {

    public final ModernSeriesFragment owner;

    public SetFlagCoroutine(ModernSeriesFragment modernSeriesFragment, f9 f9Var) {
        super(2, f9Var);
        this.owner = modernSeriesFragment;
    }

    @Override
    public final f9 create(Object obj, f9 f9Var) {
        return new SetFlagCoroutine(this.owner, f9Var);
    }

    @Override // app.core.BinaryFunction
    public final Object invoke(Object obj, Object obj2) {
        return ((SetFlagCoroutine) create((CoroutineScope) obj, (f9) obj2)).invokeSuspend(k70.aa);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The resume value is handled first, and showOverlay(false) runs only if that call
        // returns.
        TvHelpers.throwUnchecked(obj);
        this.owner.showOverlay(false);
        return k70.aa;
    }
}
