package app.core;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Keeps released keys for reuse, at most MAX_SIZE of them; offers beyond that are dropped.
 */
public abstract class CallbackFactoryBase {
    public static final int MAX_SIZE = 20;
    public final Queue pool = new ArrayDeque(MAX_SIZE);

    public final void offer(CompletionCallback2 key) {
        if (this.pool.size() < MAX_SIZE) {
            this.pool.offer(key);
        }
    }
}
