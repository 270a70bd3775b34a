/*
 * Fail-fast iterator over a CompactHashMap's entries by dense index from 0 to size minus 1;
 * subclasses decide in valueAt what an index yields. next and remove compare the map's modCount
 * with the expected count first, and remove deletes the entry that next last returned.
 */
package app.core;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class MapIterator2 implements Iterator {
    public final CompactHashMap map;
    /**
     * -1 means exhausted; it starts there for an empty map, so hasNext is false at once.
     */
    public int nextIndex;
    public int expectedModCount;

    public int lastReturned;

    public MapIterator2(CompactHashMap compactHashMap) {
        this.map = compactHashMap;
        this.expectedModCount = compactHashMap.modCount;
        this.nextIndex = compactHashMap.isEmpty() ? -1 : 0;
        this.lastReturned = -1;
    }

    @Override
    public final boolean hasNext() {
        // Does not check modCount; only next and remove do.
        return this.nextIndex >= 0;
    }

    @Override
    public final Object next() {
        CompactHashMap compactHashMap = this.map;
        if (compactHashMap.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        if (hasNext()) {
            int i = this.nextIndex;
            this.lastReturned = i;
            Object valueAt = valueAt(i);
            int i2 = this.nextIndex + 1;
            // With size 3 the indices run 0, 1, 2, after which nextIndex becomes -1.
            if (i2 >= compactHashMap.size) {
                i2 = -1;
            }
            this.nextIndex = i2;
            return valueAt;
        }
        throw new NoSuchElementException();
    }

    @Override
    public final void remove() {
        CompactHashMap compactHashMap = this.map;
        if (compactHashMap.modCount != this.expectedModCount) {
            throw new ConcurrentModificationException();
        }
        if (this.lastReturned >= 0) {
            // Raised by 32 before removing, so it matches modCount afterwards only if the map's
            // remove adds exactly 32; otherwise the next call throws
            // ConcurrentModificationException.
            this.expectedModCount += 32;
            compactHashMap.remove(compactHashMap.keys()[this.lastReturned]);
            // Steps back one so the following next reads the index just returned again; after the
            // last entry, -1 becomes -2, which hasNext still treats as finished.
            this.nextIndex--;
            // Reset so a second remove without an intervening next throws IllegalStateException.
            this.lastReturned = -1;
            return;
        }
        throw new IllegalStateException("no calls to next() since the last call to remove()");
    }

    public abstract Object valueAt(int i);
}
