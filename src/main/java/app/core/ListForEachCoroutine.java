/*
 * Coroutine body that returns the captured list sorted by a TimestampComparator built from the
 * fragment and wrapped in a FallbackComparator. It has no suspension points, so a single
 * invokeSuspend call produces the result.
 */
package app.core;

import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class ListForEachCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List entries;
    public final ModernSeriesFragment repository;

    public ListForEachCoroutine(Continuation continuation, ModernSeriesFragment modernSeriesFragment, List list) {
        super(2, continuation);
        this.entries = list;
        this.repository = modernSeriesFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Copies the captured list and fragment into a fresh instance bound to the given
        // continuation; the value argument is ignored.
        return new ListForEachCoroutine(continuation, this.repository, this.entries);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ListForEachCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);
        ModernSeriesFragment modernSeriesFragment = this.repository;
        // The sorted list returned by ListUtils.sortedWith becomes the coroutine's result.
        return ListUtils.sortedWith(this.entries, new FallbackComparator(new TimestampComparator(modernSeriesFragment, 1), 1));
    }
}
