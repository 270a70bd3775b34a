/*
 * Read-only ListIterator over a ListView2's items starting at the given index; navigation forwards
 * to the underlying list iterator, casting each element to String, while add, set and remove
 * throw.
 */
package app.core;

import java.util.ListIterator;

public final class StringListIterator implements ListIterator {
  public final ListIterator delegate;

  public StringListIterator(ListView2 listView, int index) {
    this.delegate = listView.items.listIterator(index);
  }

  public void add(Object element) {
    // The cast runs before the throw, so a non-String argument fails with ClassCastException
    // rather than UnsupportedOperationException.
    String value = (String) element;
    throw new UnsupportedOperationException();
  }

  public boolean hasNext() {
    return this.delegate.hasNext();
  }

  public boolean hasPrevious() {
    return this.delegate.hasPrevious();
  }

  public Object next() {
    return (String)this.delegate.next();
  }

  public int nextIndex() {
    return this.delegate.nextIndex();
  }

  public Object previous() {
    return (String)this.delegate.previous();
  }

  public int previousIndex() {
    return this.delegate.previousIndex();
  }

  public void remove() {
    throw new UnsupportedOperationException();
  }

  public void set(Object element) {
    String value = (String) element;
    throw new UnsupportedOperationException();
  }
}
