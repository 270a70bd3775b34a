/*
 * A coroutine body of two arguments that, when run, hides the overlay on the held
 * ModernSeriesFragment by calling showOverlay(false) and then completes with Unit.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class CoroutineAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ModernSeriesFragment target;

    public CoroutineAction(ModernSeriesFragment streamingFragment, Continuation continuation) {
        super(2, continuation);
        this.target = streamingFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The value argument is ignored, because the block captures only the fragment, so each
        // copy is bound to the same target and the new completion.
        return new CoroutineAction(this.target, completion);
    }


    @Override
    public final Object invoke(Object t, Object t2) {
        // The casts mean that arguments other than a CoroutineScope and a Continuation fail with
        // ClassCastException. The fresh copy runs directly, and Unit is returned whatever the body
        // does.
        CoroutineAction action = (CoroutineAction) create((CoroutineScope) t, (Continuation) t2);
        Object value = Unit.INSTANCE;
        action.invokeSuspend(value);
        return value;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);

        ModernSeriesFragment rowsState = this.target;
        rowsState.showOverlay(false);

        return Unit.INSTANCE;
    }
}
