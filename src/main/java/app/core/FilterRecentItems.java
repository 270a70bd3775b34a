/*
 * Coroutine body that keeps only the Series in a list whose newer timestamp is at or after a
 * threshold. The newer timestamp is the later of last-modified and added, each parsed by the
 * captured fragment. create makes a new instance with the same list, fragment and threshold, and
 * invoke creates one and runs invokeSuspend with Unit. The body has no suspension point, so it
 * finishes in a single call and returns a new list.
 */
package app.core;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class FilterRecentItems
extends SuspendLambda
implements Function2<Object, Object, Object> {
    public final List $items;
    public final ModernSeriesFragment this$0;
    public final long threshold;

    public FilterRecentItems(List items, ModernSeriesFragment modernSeriesFragment, long l, Continuation continuation2) {
        super(2, continuation2);
        this.$items = items;
        this.this$0 = modernSeriesFragment;
        this.threshold = l;
    }

    @Override
    public final Continuation create(Object object, Continuation continuation2) {
        return new FilterRecentItems(this.$items, this.this$0, this.threshold, continuation2);
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        return ((FilterRecentItems)this.create((CoroutineScope)object, (Continuation)object2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object object) {
        TvHelpers.throwUnchecked(object);
        ModernSeriesFragment modernSeriesFragment = this.this$0;
        Collection collection = new ArrayList<>();
        Iterator iterator = this.$items.iterator();
        while (iterator.hasNext()) {
            Object e;
            Object object2 = e = iterator.next();
            // Each element must be a Series, because this cast is outside the try block.
            Series series = (Series)object2;
            boolean bl = false;
            try {
                // Example: last-modified parses to 1000, added parses to 1500 and the threshold is
                // 1200. The maximum is 1500, which is at least 1200, so the item is kept.
                long l = Math.max(modernSeriesFragment.parseTimestamp(series.getLastModified()), modernSeriesFragment.parseTimestamp(series.getAdded()));
                // The comparison is inclusive, so an item whose newer timestamp equals the
                // threshold is kept.
                bl = l >= this.threshold;
            }
            catch (Exception exception) {
                // items whose dates cannot be read are left out
            }
            if (!bl) continue;
            collection.add(e);
        }
        // Kept items stay in input order, and an empty input list gives an empty result.
        return collection;
    }
}
