/*
 * Wraps a one-step coroutine body that turns the controller's settings on or off according to
 * start.
 */
package app.core;

import kotlin.jvm.functions.Function2;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;

public final class PlaybackToggleCoroutine extends CoroutineLambda implements Function2<Object, Object, Object> {
    public final boolean start;
    public final ContentRepository controller;

    public PlaybackToggleCoroutine(boolean z, ContentRepository contentController, Continuation continuation) {
        super(2, continuation);
        this.start = z;
        this.controller = contentController;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Builds a fresh instance with the same start flag and controller, bound to the given
        // continuation, so each invocation keeps its own state.
        return new PlaybackToggleCoroutine(this.start, this.controller, continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        // Runs the body at once on a new instance with UnitResult as the resume value and returns
        // UnitResult without suspending.
        PlaybackToggleCoroutine coroutine = (PlaybackToggleCoroutine) create((CoroutineScope) coroutineScope, (Continuation) continuation);
        UnitResult unit = UnitResult.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt2.throwUnchecked(obj);
        if (this.start) {
            this.controller.getSettings().enable();
        } else {
            this.controller.getSettings().disable();
        }
        return UnitResult.INSTANCE;
    }
}
