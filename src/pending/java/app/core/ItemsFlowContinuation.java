/*
 * Kotlin suspend lambda that takes a scope and a continuation. invoke creates a fresh copy bound
 * to the new continuation and runs its body at once. The body returns the captured items sorted by
 * a FallbackComparator that wraps a MovieFilter for the fragment.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

// Suspend block that sorts the given items with a comparator built for the VOD fragment.
public final class ItemsFlowContinuation extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List items; public final ModernVodFragment fragment;
    public ItemsFlowContinuation(Continuation create, ModernVodFragment fragment, List items) { super(2, create); this.items = items; this.fragment = fragment; }

    /**
     * The scope value is ignored, and only the captured fragment and list carry over, so each
     * invocation starts from fresh state.
     */
    @Override public Continuation create(Object value, Continuation continuation) {
        List items = this.items;
        return new ItemsFlowContinuation(continuation, fragment, items);
    }
    @Override public Object invoke(Object value, Object value1) {
        return ((ItemsFlowContinuation) create((CoroutineScope) value, (Continuation) value1)).invokeSuspend(Unit.INSTANCE);
    }
    @Override public Object invokeSuspend(Object result) {
        // Rethrows if the resumed result carries a failure, before any sorting takes place.
        ResultUtils.throwOnFailure(result);
        // Nothing suspends here, so the sorted list comes back directly as the lambda's result.
        return ListUtils.sortedWith(items, new FallbackComparator(new MovieFilter(fragment, 0), 2));
    }
}
