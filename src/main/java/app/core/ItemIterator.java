package app.core;

import com.google.protobuf.ByteString;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Yields the bytes of a ByteString in index order, boxed as Byte. The size is read once, so
 * later size changes are not seen. remove is unsupported.
 */
public final class ItemIterator implements Iterator {
    public final ByteString collection;
    public int position;
    public final int size;

    public ItemIterator(ByteString byteSequence) {
        this.collection = byteSequence;
        this.position = 0;
        this.size = byteSequence.size();
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final Object next() {
        int i = this.position;
        if (i >= this.size) {
            throw new NoSuchElementException();
        }
        this.position = i + 1;
        return this.collection.byteAt(i);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
