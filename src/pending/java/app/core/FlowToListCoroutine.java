/*
 * Suspend lambda of arity two that does all its work in one step. create clones it with the same
 * item list and a new continuation, invoke runs that clone at once, and invokeSuspend returns the
 * collected list without suspending. The items pass through a lazy sequence bound to this
 * coroutine's context, a selector stage and a DistinctIterator keyed by KEY_SELECTOR before being
 * materialized.
 */
package app.core;

import kotlin.coroutines.CoroutineContext;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that runs the given items through a sequence pipeline bound to
 * the coroutine's context and collects the result into a list.
 */
public final class FlowToListCoroutine extends SuspendLambda implements BinaryFunction {
    public final List items;

    public FlowToListCoroutine(List list, Continuation continuation) {
        super(2, continuation);
        this.items = list;
    }

    @Override
    public Continuation create(Object obj, Continuation continuation) {
        return new FlowToListCoroutine(this.items, continuation);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        // The scope argument is only cast, and each call runs on a fresh instance.
        return ((FlowToListCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Object invokeSuspend(Object obj) {
        TvHelpers.throwUnchecked(obj);
        CoroutineContext context = getContext();
        EntryListWrapper wrapper = new EntryListWrapper(this.items, 1);
        ContextLambda contextLambda = new ContextLambda(context, 1);
        LazySequence lazySequence = new LazySequence(wrapper, contextLambda, 3);
        FilterSelector selector = FilterSelector.ITEM_SELECTOR;
        ChildIterable sequence = new IterableSource(lazySequence, selector, IteratorAccessor.ITERATOR);
        ValueMapper mapper = ValueMapper.KEY_SELECTOR;
        Iterator iterator = new DistinctIterator(sequence.iterator(), mapper);
        List result;
        // The result's type depends on its size: no items gives the shared EmptyItemList, one
        // gives an immutable singleton list, and two or more give an ArrayList, so callers must
        // not assume the list is mutable.
        if (!iterator.hasNext()) {
            result = EmptyItemList.INSTANCE;
        } else {
            Object first = iterator.next();
            if (!iterator.hasNext()) {
                result = Collections.singletonList(first);
            } else {
                ArrayList list = new ArrayList<>();
                list.add(first);
                while (iterator.hasNext()) {
                    list.add(iterator.next());
                }
                result = list;
            }
        }
        return result;
    }
}
