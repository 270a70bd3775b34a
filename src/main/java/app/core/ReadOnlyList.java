/*
 * List base whose add, addAll, clear, remove, removeAll and retainAll overrides throw
 * UnsupportedOperationException once the mutable flag is cleared, and otherwise defer to
 * AbstractList. Equality and hashing follow the List contract, with an index-based path for
 * random-access lists.
 */
package app.core;

import java.util.AbstractList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

public abstract class ReadOnlyList extends AbstractList implements ListContract {

    /**
     * Starts true; setting it false freezes the list for every method that calls checkMutable.
     */
    public boolean mutable = true;

    public final void checkMutable() {
        if (!this.mutable) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public boolean add(Object obj) {
        checkMutable();
        return super.add(obj);
    }

    @Override
    public boolean addAll(int i, Collection collection) {
        checkMutable();
        return super.addAll(i, collection);
    }

    @Override
    public void clear() {
        checkMutable();
        super.clear();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        // Lists without random access fall back to AbstractList's iterator comparison rather than
        // repeated get calls.
        if (!(obj instanceof RandomAccess)) {
            return super.equals(obj);
        }
        List list = (List) obj;
        int size = size();
        // Size is compared first, so lists of different lengths are rejected without touching
        // elements.
        if (size != list.size()) {
            return false;
        }
        for (int i = 0; i < size; i++) {
            if (!get(i).equals(list.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int size = size();
        int i = 1;
        for (int i2 = 0; i2 < size; i2++) {
            // Same 31-multiplier formula as List.hashCode, e.g. [a, b] gives (31 + h(a)) * 31 +
            // h(b), so the hash agrees with equal lists of other types.
            i = (i * 31) + get(i2).hashCode();
        }
        return i;
    }

    @Override
    public final boolean remove(Object obj) {
        checkMutable();
        return super.remove(obj);
    }

    @Override
    public final boolean removeAll(Collection collection) {
        checkMutable();
        return super.removeAll(collection);
    }

    @Override
    public final boolean retainAll(Collection collection) {
        checkMutable();
        return super.retainAll(collection);
    }

    @Override
    public boolean addAll(Collection collection) {
        checkMutable();
        return super.addAll(collection);
    }
}
