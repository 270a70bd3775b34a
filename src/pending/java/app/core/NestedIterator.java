/*
 * Flattens a multimap into a single value sequence. It walks each ValueCollection from the backing
 * map's values in order and yields that collection's values before moving on.
 */
package app.core;

import com.google.common.collect.UnmodifiableIterator;

public final class NestedIterator extends UnmodifiableIterator {
    public final UnmodifiableIterator outer;
    public UnmodifiableIterator current;

    public NestedIterator(ImmutableMultimapBase immutableMultimapBase) {
        this.outer = ((TrackGroups) immutableMultimapBase.backingMap.values()).listIterator(0);
        // Starts empty, so the first next() loads the first collection from outer.
        this.current = ObjectArrayList.EMPTY;
    }

    @Override
    public final boolean hasNext() {
        return this.current.hasNext() || this.outer.hasNext();
    }

    @Override
    public final Object next() {
        // Moves outer forward by at most one collection per call, then takes the next value from
        // the new current iterator.
        if (!this.current.hasNext()) {
            this.current = ((ValueCollection) this.outer.next()).valueIterator();
        }
        return this.current.next();
    }
}
