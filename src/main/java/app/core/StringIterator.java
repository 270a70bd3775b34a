/*
 * Read-only iterator over a ListView2's items that casts each element to String.
 */
package app.core;

import java.util.Iterator;

public final class StringIterator implements Iterator {
    public final Iterator delegate;

    public StringIterator(ListView2 listView2) {
        // The items iterator is taken at construction, so that list's own iterator rules decide
        // what later list changes do.
        this.delegate = listView2.items.iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        // An element that is not a String throws ClassCastException here.
        return (String) this.delegate.next();
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
