/*
 * Flattens a multimap's backing map, where each key holds a collection of values, into one (key,
 * value) entry per value. Keys come in map order and values in collection order. currentValues
 * starts as the empty iterator, so the first next() loads the first key's group.
 */
package app.core;

import com.google.common.collect.UnmodifiableIterator;

import java.util.Map;
import java.util.Objects;

public final class NestedEntryIterator extends UnmodifiableIterator {
    public final UnmodifiableIterator outerEntries;
    public Object currentKey;
    public UnmodifiableIterator currentValues;

    public NestedEntryIterator(final ImmutableMultimapBase immutableMultimapBase) {
        this.outerEntries = immutableMultimapBase.backingMap.entrySet().unmodifiableIterator();
        this.currentKey = null;
        this.currentValues = ObjectArrayList.EMPTY;
    }

    @Override
    public final boolean hasNext() {
        // This returns true while any key remains, so it relies on every value collection being
        // non-empty. An empty group would make next() call next on an exhausted iterator.
        return this.currentValues.hasNext() || this.outerEntries.hasNext();
    }

    @Override
    public final Object next() {
        if (!this.currentValues.hasNext()) {
            final Map.Entry entry = (Map.Entry)this.outerEntries.next();
            this.currentKey = entry.getKey();
            this.currentValues = ((ValueCollection)entry.getValue()).unmodifiableIterator();
        }
        final Object currentKey = this.currentKey;
        // The key is null only before any group has loaded, and the group load above prevents that
        // here.
        Objects.requireNonNull(currentKey);
        return new ImmutableEntry(currentKey, this.currentValues.next());
    }
}
