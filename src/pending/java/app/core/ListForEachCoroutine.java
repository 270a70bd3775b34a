package app.core;

import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class ListForEachCoroutine extends H40 implements mp {
    public final List entries;
    public final ModernSeriesFragment repository;

    public ListForEachCoroutine(f9 continuation, ModernSeriesFragment modernSeriesFragment, List list) {
        super(2, continuation);
        this.entries = list;
        this.repository = modernSeriesFragment;
    }

    @Override
    public final f9 create(Object value, f9 continuation) {
        return new ListForEachCoroutine(continuation, this.repository, this.entries);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ListForEachCoroutine) create((CoroutineScope) scope, (f9) continuation)).invokeSuspend(k70.aa);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);
        ModernSeriesFragment modernSeriesFragment = this.repository;
        return ListUtils.sortedWith(this.entries, new FallbackComparator(new TimestampComparator(modernSeriesFragment, 1), 1));
    }
}
