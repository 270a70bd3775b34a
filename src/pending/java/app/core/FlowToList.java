/*
 * Suspend lambda that collects the items reachable from the stored list into a List. invoke makes
 * a fresh instance through create and runs invokeSuspend directly with Unit. The body chains
 * EntryListWrapper, LazySequence (fed the coroutine context), IterableSource and DistinctIterator,
 * then drains the result.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class FlowToList extends SuspendLambdaBase implements BinaryFunction {
    public final List items;

    public FlowToList(List list, Continuation continuation) {
        super(2, continuation);
        this.items = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new FlowToList(this.items, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        return ((FlowToList) create((CoroutineScope) obj, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt2.throwUnchecked(obj);
        Iterator source = ((ChildIterable) new IterableSource(new LazySequence(new EntryListWrapper(this.items, 1), new ContextFunction(getContext(), 0), 3), FilterSelector.TYPE_13, IteratorAccessor.ITERATOR)).iterator();
        ValueMapper valueMapper = ValueMapper.identityBoolean;
        Iterator it = new DistinctIterator(source, valueMapper);
        // Returns the shared EmptyItems list when nothing comes out, a singleton list for exactly
        // one item, and a new ArrayList for two or more. The first item is read before the count
        // is known.
        if (!it.hasNext()) {
            return EmptyItems.INSTANCE;
        }
        Object next = it.next();
        if (!it.hasNext()) {
            return Collections.singletonList(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        do {
            arrayList.add(it.next());
        } while (it.hasNext());
        return arrayList;
    }
}
