/*
 * Runs the native personal membership projection as a coroutine body and turns its answer into an
 * ordered map from series id to series. It builds two lists parallel to items, series ids and
 * category ids, so position i in each describes items[i]. It passes them, with the captured ids,
 * key and two sets, to projectIds, whose returned values are read as positions into items, not
 * ids. create copies every captured field into a new instance bound to the given continuation, and
 * invoke calls create and then invokeSuspend at once.
 */
package app.core;

import kotlin.coroutines.Continuation;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.renmerix.mooda.tv.utils.NativeDashboardPersonalMembership;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

/**
 * Suspend lambda that runs the native personal membership projection and maps each
 * projected series id to its series.
 */
public final class PersonalMembershipProjector2 extends SuspendLambda implements BinaryFunction {

    public final int[] ids;
    public final List items;
    public final String key;
    public final Set allowedA;
    public final Set allowedB;

    public PersonalMembershipProjector2(int[] ids, List items, String key,
                                             Set allowedA, Set allowedB, Continuation completion) {
        super(2, completion);
        this.ids = ids;
        this.items = items;
        this.key = key;
        this.allowedA = allowedA;
        this.allowedB = allowedB;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new PersonalMembershipProjector2(
                this.ids, this.items, this.key,
                this.allowedA, this.allowedB, completion);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((PersonalMembershipProjector2) create((CoroutineScope) scope, (Continuation) continuation))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TvHelpers.throwUnchecked(result);

        NativeDashboardPersonalMembership membership =
                NativeDashboardPersonalMembership.INSTANCE;
        List itemList = this.items;
        // Kotlin's collectionSizeOrDefault takes the list's own size here, so both parallel lists
        // are presized to the item count.
        ArrayList detailsList = new ArrayList(
                CollectionsKt.collectionSizeOrDefault(itemList, 10));
        for (Object item : itemList) {
            detailsList.add(new Integer(((Series) item).getSeriesId()));
        }
        int[] detailsIntArray = ListUtils.toIntArray(detailsList);

        ArrayList categoryIdList = new ArrayList(
                CollectionsKt.collectionSizeOrDefault(itemList, 10));
        for (Object item : itemList) {
            categoryIdList.add(((Series) item).getCategoryId());
        }

        int[] personalMembershipFilter = membership.projectIds(
                this.ids, detailsIntArray, categoryIdList,
                this.key, this.allowedA, this.allowedB);

        int capacity = MapCapacityUtil.mapCapacity(personalMembershipFilter.length);
        // Capacity never drops below 16; e.g. a projection of 3 positions still gets a 16-slot
        // map.
        if (capacity < 16) capacity = 16;

        Map itemsByFilteredId = new LinkedHashMap(capacity);
        for (int index : personalMembershipFilter) {
            // A position outside items fails the whole call; e.g. with 5 items, position 5 or -1
            // throws.
            if (index < 0 || index >= itemList.size()) {
                throw new IllegalStateException("Invalid personal membership projection");
            }
            int id = ((Series) itemList.get(index)).getSeriesId();
            // A repeated series id keeps its first place in the LinkedHashMap order but takes the
            // later series as its value.
            itemsByFilteredId.put(new Integer(id), itemList.get(index));
        }
        return itemsByFilteredId;
    }
}
