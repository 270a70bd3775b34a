/*
 * Values view of an ImmutableMultimapBase: contains and size delegate to the multimap, copyInto
 * writes each backing-map value collection into the array, and iteration uses NestedIterator.
 */
package app.core;

import com.google.common.collect.UnmodifiableIterator;

import java.util.Iterator;

public final class MultimapValues extends ValuesBase {
    public final transient ImmutableMultimapBase source;

    public MultimapValues(ImmutableMultimapBase multimap) {
        this.source = multimap;
    }

    @Override
    public final boolean contains(Object obj) {
        return this.source.containsValue(obj);
    }

    @Override
    public final int size() {
        return this.source.size;
    }

    @Override
    public final int copyInto(int i, Object[] objects) {
        Iterator it = this.source.backingMap.values().iterator();
        while (it.hasNext()) {
            // The index returned by one collection's copyInto is where the next starts writing, so
            // values are laid out back to back in backingMap order.
            i = ((ValuesBase) it.next()).copyInto(i, objects);
        }
        return i;
    }

    @Override
    public final UnmodifiableIterator iterator() {
        return new NestedIterator(this.source);
    }
}
