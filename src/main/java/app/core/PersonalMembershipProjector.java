/*
 * Coroutine body that hands a list of films to the native personal-membership projector and
 * rebuilds the result as an ordered map from film id to film. Films are flattened into parallel
 * arrays of ids and names and passed with the filter arguments to projectIds. Each returned index
 * is then mapped back to its film in the original list. create copies the captured arguments onto
 * a new continuation, and invoke runs that copy straight through to its result.
 */
package app.core;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

import com.renmerix.mooda.tv.utils.NativeDashboardPersonalMembership;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import kotlinx.coroutines.CoroutineScope;

public final class PersonalMembershipProjector extends SuspendLambda implements BinaryFunction {
        public final int[] types;
        public final List memberships;
        public final String query;
        public final Set allowed;
        public final Set excluded;

        public PersonalMembershipProjector(int[] types, List memberships, String query, Set allowed, Set excluded, Continuation continuation) {
            super(2, continuation);
            this.types = types;
            this.memberships = memberships;
            this.query = query;
            this.allowed = allowed;
            this.excluded = excluded;
        }

        @Override 
        public final Continuation create(Object obj, Continuation continuation) {
            Set allowed = this.allowed;
            Set excluded = this.excluded;
            return new PersonalMembershipProjector(this.types, this.memberships, this.query, allowed, excluded, continuation);
        }

        @Override 
        public final Object invoke(Object obj, Object obj2) {
            return ((PersonalMembershipProjector) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
        }

        @Override 
        public final Object invokeSuspend(Object obj) {
            TvHelpers.throwUnchecked(obj);
            NativeDashboardPersonalMembership nativeDashboardPersonalMembership = NativeDashboardPersonalMembership.INSTANCE;
            List list = this.memberships;
            // collectionSizeOrDefault yields the list's size, so both arrays have one slot per
            // film at matching positions.
            ArrayList idList = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                idList.add(new Integer(((Film) iterator.next()).getId()));
            }
            int[] ids = ListUtils.toIntArray(idList);
            ArrayList names = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
            Iterator nameIterator = list.iterator();
            while (nameIterator.hasNext()) {
                names.add(((Film) nameIterator.next()).getName());
            }
            // The values returned here are treated below as indexes into memberships, not as ids.
            int[] projected = nativeDashboardPersonalMembership.projectIds(this.types, ids, names, this.query, this.allowed, this.excluded);
            int capacity = MapCapacityUtil.mapCapacity(projected.length);
            // Map capacity is never below 16.
            int i = capacity < 16 ? 16 : capacity;
            LinkedHashMap result = new LinkedHashMap(i);
            // Map order follows the projected order. For example, films [A id 7, B id 3] with
            // result [1, 0] give {3=B, 7=A}. A repeated film keeps its first position.
            for (int index : projected) {
                // Any index outside the list fails the whole projection instead of being skipped.
                if (index < 0 || index >= list.size()) {
                    throw new IllegalStateException("Invalid personal membership projection".toString());
                }
                result.put(new Integer(((Film) list.get(index)).getId()), list.get(index));
            }
            return result;
        }
    }
