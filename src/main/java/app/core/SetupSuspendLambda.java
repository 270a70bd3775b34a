/*
 * One-argument coroutine block whose only work is to return model.first from the SelectedItem it
 * captured. invoke clones the block with the given completion through create and returns
 * invokeSuspend's result directly, so callers receive model.first.
 */
package app.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SetupSuspendLambda extends SuspendLambda implements Function1<Object, Object> {
    public final SelectedItem model;

    public SetupSuspendLambda(SelectedItem model, Continuation completion) {
        super(1, completion);
        this.model = model;
    }

    @Override
    public final Continuation create(Continuation value) {
        return new SetupSuspendLambda(this.model, value);
    }

    @Override
    public final Object invoke(Object value) {
        return ((SetupSuspendLambda) this.create((Continuation) value)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // The result is handed to TvHelpers.throwUnchecked before the field is read.
        TvHelpers.throwUnchecked(result);
        return this.model.first;
    }
}
