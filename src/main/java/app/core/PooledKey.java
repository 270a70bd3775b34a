/*
 * Key made of a value and a start–end pair, obtained through a static pool that is polled under
 * its own lock and falls back to a new instance when empty.
 */
package app.core;

import java.util.ArrayDeque;

public final class PooledKey {
    public static final ArrayDeque pool;
    public int start;
    public int end;
    public Object value;

    static {
        char[] chars = CharTable.chars;
        pool = new ArrayDeque(0);
    }

    public static PooledKey obtain(Object value) {
        PooledKey keyHolder;
        ArrayDeque deque = pool;
        // Only the poll is locked; the reset below runs on a key that no other caller can obtain
        // from the pool.
        synchronized (deque) {
            keyHolder = (PooledKey) deque.poll();
        }
        if (keyHolder == null) {
            keyHolder = new PooledKey();
        }
        keyHolder.value = value;
        // A reused key keeps its old bounds, so both are reset to 0 along with the new value.
        keyHolder.end = 0;
        keyHolder.start = 0;
        return keyHolder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof PooledKey)) {
            return false;
        }
        PooledKey other = (PooledKey) obj;
        return this.end == other.end
                && this.start == other.start
                && value.equals(other.value);
    }

    @Override
    public final int hashCode() {
        // For example, start 2, end 5 and value hash 10 give (62 + 5) * 31 + 10 = 2087.
        return ((this.start * 31 + this.end) * 31) + value.hashCode();
    }
}
