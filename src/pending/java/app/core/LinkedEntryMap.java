/*
 * Keeps key–value entries in a doubly linked list, with a size counter and a weak set of live
 * iterators. Lookup walks the chain linearly from head through previous links. Removal hands the
 * entry to each registered iterator before unlinking it and fixing head or tail. Each call to
 * iterator registers the new iterator, so toString, equals and hashCode register one too, and the
 * weak keys let unreachable iterators drop out.
 */
package app.core;

import androidx.annotation.NonNull;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class LinkedEntryMap<K, V> implements Iterable<Map.Entry<K, V>> {
    public LinkedEntry<K, V> head;
    public LinkedEntry<K, V> tail;
    public final WeakHashMap<Callback2<K, V>, Boolean> iterators = new WeakHashMap<>();

    public int size = 0;

    public LinkedEntry<K, V> findEntry(K key) {
        LinkedEntry<K, V> next = head;
        // Matching calls the stored entry's key.equals, so stored keys must be non-null; the
        // method returns null when no entry matches.
        while (next != null && !next.key.equals(key)) {
            next = next.previous;
        }
        return next;

    }

    public Object removeEntry(K key) {
        LinkedEntry<K, V> entryToRemove = findEntry(key);
        if (entryToRemove == null)
            return null;

        size--;
        // Iterators receive the entry through dispatch before any links change, while its next and
        // previous fields still point at its neighbours.
        if (!iterators.isEmpty()) {
            for (Callback2<K, V> iter : iterators.keySet()) {
                iter.dispatch(entryToRemove);
            }
        }
        // The entry with no next is head and the one with no previous is tail, so removing an end
        // entry moves that end to its neighbour. Removing the only entry leaves both null.
        LinkedEntry<K, V> next = entryToRemove.next;
        if (next != null) {
            next.previous = entryToRemove.previous;
        } else {
            head = entryToRemove.previous;
        }
        LinkedEntry<K, V> previous = entryToRemove.previous;
        if (previous != null) {
            previous.next = next;
        } else {
            tail = next;
        }
        // Clearing the removed entry's links stops it from keeping its former neighbours
        // reachable.
        entryToRemove.previous = entryToRemove.next = null;
        return entryToRemove.value;
    }

    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof LinkedEntryMap)) {
            return false;
        }

        LinkedEntryMap<?, ?> that = (LinkedEntryMap<?, ?>) obj;
        // Equality depends on order: the sizes must match, and then the entries are compared
        // pairwise in iteration order.
        if (this.size != that.size) {
            return false;
        }

        Iterator<Map.Entry<K, V>> e = iterator();
        Iterator<?> thatIterator = that.iterator();
        while (e.hasNext() && thatIterator.hasNext()) {
            Map.Entry<K, V> thisNext = e.next();
            Object thatNext = thatIterator.next();
            if ((thisNext == null && thatNext != null) || (thisNext != null && !thisNext.equals(thatNext))) {
                return false;
            }
        }

        return !(e.hasNext() || thatIterator.hasNext());
    }

    @Override
    public final int hashCode() {
        // Sums the entry hashes, so two maps that compare equal also give the same hash.
        int result = 0;
        for (Iterator<Map.Entry<K, V>> it = iterator(); it.hasNext(); ) {
            result += it.next().hashCode();
        }
        return result;
    }

    @NonNull
    @Override
    public final Iterator<Map.Entry<K, V>> iterator() {
        final NodeIterator<K, V> iterator = new NodeIterator<>(head, tail, 0);
        iterators.put(iterator, Boolean.FALSE);
        return iterator;
    }

    @NonNull
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        for (Iterator<Map.Entry<K, V>> it = iterator(); it.hasNext(); ) {
            sb.append(it.next().toString());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append(']');
        return sb.toString();
    }
}
