/*
 * Iterator over a LinkedEntryMap that starts at head and then follows each entry's previous link,
 * returning the LinkedEntry objects themselves. As a Callback2 it learns of removed entries
 * through dispatch and steps off them. The first flag means the next call starts again from head.
 */
package app.core;

import java.util.Iterator;

public final class LinkedNodeIterator extends Callback2 implements Iterator {
    public LinkedEntry current;
    public final LinkedEntryMap list;
    public boolean first;

    public LinkedNodeIterator(LinkedEntryMap linkedEntryMap) {
        this.list = linkedEntryMap;
        this.first = true;
    }

    // Moves off the current entry when it is removed
    @Override
    public final void dispatch(LinkedEntry linkedEntry) {
        LinkedEntry current = this.current;
        if (linkedEntry == current) {
            this.current = current.next;
            // If the removed entry had no next entry, first goes back to true, so the next call
            // restarts from head.
            this.first = this.current == null;
        }
    }

    @Override
    public final boolean hasNext() {
        if (this.first) {
            if (this.list.head != null) {
                return true;
            }
            return false;
        }
        LinkedEntry linkedEntry = this.current;
        // After the first call, more entries remain only when current exists and has a previous
        // entry.
        return linkedEntry != null && linkedEntry.previous != null;
    }

    @Override
    public final Object next() {
        if (this.first) {
            this.first = false;
            this.current = this.list.head;
        } else {
            LinkedEntry linkedEntry = this.current;
            this.current = linkedEntry != null ? linkedEntry.previous : null;
        }
        return this.current;
    }
}
