/*
 * Reads and replaces List-typed fields addressed by a raw offset through UnsafeAccess.
 * getMutableList swaps an empty or read-only list for a writable one and writes it back.
 * putObject(offset, target) replaces the field with a read-only view, and putObjectAt merges
 * source's list into target's. Later reads at the same offset see whichever list was stored last.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListFieldHandler
extends MemoryAccessor {

    /**
     * Lists of this JDK wrapper class, or of a subclass, count as read-only.
     */
    public static final Class UNMODIFIABLE_LIST_CLASS = Collections.unmodifiableList(Collections.emptyList()).getClass();

    /**
     * capacity is the room reserved for elements the caller expects to add.
     */
    public static List getMutableList(int capacity, long offset, Object target) {
        List list = (List)UnsafeAccess.accessor.getObject(offset, target);
        if (list.isEmpty()) {
            if (list instanceof UnmodifiableList) {
                list = new jv(capacity);
            } else {
                list = new ArrayList(capacity);
            }
            UnsafeAccess.putObject(target, offset, list);
        } else {
            List copy;
            // A read-only wrapper is copied with room for its size plus capacity; for example, 3
            // elements and capacity 5 give 8.
            if (UNMODIFIABLE_LIST_CLASS.isAssignableFrom(list.getClass())) {
                ArrayList arrayList = new ArrayList(list.size() + capacity);
                arrayList.addAll(list);
                copy = arrayList;
            } else {
                // Any other non-empty list is returned as is, with nothing written back.
                if (!(list instanceof ListView2)) {
                    return list;
                }
                jv lazyList = new jv(list.size() + capacity);
                lazyList.addAll((ListView2)list);
                copy = lazyList;
            }
            UnsafeAccess.putObject(target, offset, copy);
            list = copy;
        }
        return list;
    }

    @Override
    public final void putObject(long offset, Object target) {
        List list = (List)UnsafeAccess.accessor.getObject(offset, target);
        List immutable;
        if (list instanceof UnmodifiableList) {
            immutable = ((UnmodifiableList)list).unmodifiableView();
        } else {
            // A JDK wrapper is left as it is instead of being wrapped again.
            if (UNMODIFIABLE_LIST_CLASS.isAssignableFrom(list.getClass())) {
                return;
            }
            immutable = Collections.unmodifiableList(list);
        }
        UnsafeAccess.putObject(target, offset, immutable);
    }

    @Override
    public final void putObjectAt(Object target, long offset, Object source) {
        List other = (List)UnsafeAccess.accessor.getObject(offset, source);
        List mine = getMutableList(other.size(), offset, target);
        int size = mine.size();
        int otherSize = other.size();
        // When target's list is empty, source's list object itself is stored in target, so both
        // fields then hold the same list.
        if (size > 0 && otherSize > 0) {
            mine.addAll(other);
        }
        UnsafeAccess.putObject(target, offset, size > 0 ? mine : other);
    }

    @Override
    public final List getList(long offset, Object target) {
        return getMutableList(10, offset, target);
    }
}
