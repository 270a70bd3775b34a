/*
 * Iterator over exactly one value. The first next returns value, which may be null; after that,
 * hasNext is false and next throws NoSuchElementException. UnmodifiableIterator makes remove
 * unsupported.
 */
package app.core;

import com.google.common.collect.UnmodifiableIterator;

import java.util.NoSuchElementException;

public final class SingleIterator extends UnmodifiableIterator {
    public final Object value;
    public boolean consumed;

    public SingleIterator(Object value) {
        this.value = value;
    }

    @Override
    public final boolean hasNext() {
        return !this.consumed;
    }

    @Override
    public final Object next() {
        if (this.consumed) {
            throw new NoSuchElementException();
        }
        this.consumed = true;
        return this.value;
    }
}
