/*
 * Collects non-null elements and freezes them into a set. build returns the shared empty set for
 * no elements and a singleton for one; larger inputs are built from the element array.
 */
package app.core;

import java.util.Objects;

public final class ListBuilder extends ArrayCollector {
    public ListBuilder(int i) {
        super(i);
    }

    @Override
    public final ArrayCollector append(Object obj) {
        addNonNull(obj);
        return this;
    }

    public final void addNonNull(Object obj) {
        // Throws NullPointerException on null before anything is added.
        obj.getClass();
        add(obj);
    }

    public final FrozenSet build() {
        int i = this.count;
        if (i == 0) {
            int i2 = FrozenSet.flags;
            return RegularFrozenSet.EMPTY;
        }
        if (i != 1) {
            FrozenSet set = FrozenSet.construct(i, this.elements);
            // The built set may drop duplicates, so count is reset to its size. frozen marks the
            // array as now used by the set.
            this.count = set.size();
            this.frozen = true;
            return set;
        }
        Object obj = this.elements[0];
        Objects.requireNonNull(obj);
        int i3 = FrozenSet.flags;
        return new SingletonFrozenSet(obj);
    }
}
