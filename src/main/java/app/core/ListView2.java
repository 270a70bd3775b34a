package app.core;

import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

/**
 * Read-only view of a string list (LazyStringList.asReadOnly): reads go to items, and every change
 * throws UnsupportedOperationException.
 */
public final class ListView2 extends AbstractList implements RandomAccess {
    public final List items;

    public ListView2(List items) {
        this.items = items;
    }

    @Override
    public Object get(int index) {
        return this.items.get(index);
    }

    @Override
    public int size() {
        return this.items.size();
    }
}
