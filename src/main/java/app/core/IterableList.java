/*
 * Iterable view over a list. The list passed in is kept, not copied, so later changes to it show
 * up in new iterators.
 */
package app.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IterableList implements Iterable {
    public final List items;

    public IterableList(ArrayList list) {
        this.items = list;
    }

    @Override
    public final Iterator iterator() {
        return this.items.iterator();
    }
}
