/*
 * Suspend lambda taking a scope and a continuation that flattens the captured items into one
 * sequence, passes it through a selector and returns the result as a list. create builds a new
 * instance for each call and invoke runs that instance's body at once. The body makes no
 * suspending calls, so it returns its list directly.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

public final class ItemFlowCollector extends SuspendLambda implements BinaryFunction {
    public final List items;

    public ItemFlowCollector(List list, Continuation continuation2) {
        super(2, continuation2);
        this.items = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation2) {
        return new ItemFlowCollector(this.items, continuation2);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ItemFlowCollector) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);
        FlatteningIterator flatteningIterator = new FlatteningIterator(SequenceFactory.flatten(new EntryListWrapper(this.items, 1), ValueMapper.iteratorFromCollection));
        BaseIterator iterator = new SelectorIterator(flatteningIterator, Operator.DEFAULT_SELECTOR);
        // collect the remaining entries into a list
        if (!iterator.hasNext()) {
            // The three outcomes differ: no elements give the shared empty list, one gives an
            // immutable singleton list, and only two or more allocate a mutable ArrayList, so
            // callers must not assume they can add to the result.
            return EmptyList.INSTANCE;
        }
        Object next = iterator.next();
        if (!iterator.hasNext()) {
            return Collections.singletonList(next);
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(next);
        while (iterator.hasNext()) {
            arrayList.add(iterator.next());
        }
        return arrayList;
    }
}
