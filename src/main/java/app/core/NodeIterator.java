/*
 * Walks a linked chain of entries from tail toward head: each next call returns the current tail
 * and steps it back one node. direction 0 steps back through previous links and forward through
 * next links; any other value swaps the two. dispatch keeps both ends valid when an entry is
 * removed mid-walk, and it reads the removed entry's links, so it must be called while those links
 * are still intact.
 */
package app.core;

import java.util.Iterator;

public final class NodeIterator
        extends Callback2
        implements Iterator {
    public final int direction;

    public LinkedEntry head;

    public LinkedEntry tail;

    public NodeIterator(LinkedEntry tail, LinkedEntry head,
                        int direction) {
        super();
        this.direction = direction;
        this.head = head;
        this.tail = tail;
    }

    @Override
    public final void dispatch(LinkedEntry entry) {
        // An entry that is both ends was the last one left, so both ends are cleared and the walk
        // ends.
        if (this.head == entry) {
            if (entry == this.tail) {
                this.tail = null;
                this.head = null;
            }
        }
        // A removed head moves one node toward the tail.
        if (this.head == entry) {
            this.head = nextNode(this.head);
        }
        if (this.tail == entry) {
            LinkedEntry newTail = null;
            // A removed tail moves back toward the head, unless it already was the head or the
            // walk has ended.
            if ((this.tail != this.head) && (this.head != null)) {
                newTail = prevNode(this.tail);
            }
            this.tail = newTail;
        }
    }

    public final LinkedEntry nextNode(LinkedEntry entry) {
        switch (this.direction) {
            case 0:
                return entry.next;
            default:
                return entry.previous;
        }
    }

    public final LinkedEntry prevNode(LinkedEntry entry) {
        switch (this.direction) {
            case 0:
                return entry.previous;
            default:
                return entry.next;
        }
    }

    @Override
    public final boolean hasNext() {
        boolean bool;
        if (this.tail != null) {
            bool = true;
        } else {
            bool = false;
        }
        return bool;
    }

    @Override
    public final Object next() {
        LinkedEntry current = this.tail;
        LinkedEntry currentHead = this.head;
        // Example: with head A, then B, then tail C, calls return C, B and then A; once the
        // returned node is the head, tail becomes null and hasNext turns false.
        this.tail = (current != currentHead && currentHead != null) ? prevNode(current) : null;
        return current;
    }
}
