package app.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the font executor's worker threads, numbered in creation order.
 */
public final class WorkerThreadFactory implements ThreadFactory {
    public final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "worker-" + count.incrementAndGet());
    }
}
