/*
 * Coroutine body of arity two that turns a list of selected items into their string ids and asks
 * NativeDashboardPersonalMembership to plan membership from them. invoke builds a fresh copy bound
 * to the given continuation and runs invokeSuspend with Unit, so each call starts from the
 * captured ids, items, keys and values. The result of planMembership is returned unchanged as the
 * coroutine's result.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.Unit;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.renmerix.mooda.tv.utils.NativeDashboardPersonalMembership;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

public final class MembershipSync extends SuspendLambda implements BinaryFunction {
    public final int[] ids;
    public final List items;
    public final Set keys;
    public final Set values;

    public MembershipSync(int[] ids, List items, Set keys, Set values, Continuation continuation) {
        super(2, continuation);
        this.ids = ids;
        this.items = items;
        this.keys = keys;
        this.values = values;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MembershipSync(ids, items, keys, values, continuation);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((MembershipSync) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);
        var membership = NativeDashboardPersonalMembership.INSTANCE;
        // Capacity comes from CollectionUtils3.collectionSizeOrDefault with 10 as the default;
        // each item must be a SelectedItem whose second is a String, or the casts fail.
        var selectedIds = new ArrayList(CollectionUtils3.collectionSizeOrDefault(items, 10));
        for (SelectedItem pl : (Iterable<SelectedItem>) items) {
            selectedIds.add((String)pl.second);
        }
        return membership.planMembership(ids, selectedIds, keys, values);
    }
}
