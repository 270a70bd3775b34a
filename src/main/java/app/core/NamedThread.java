package app.core;

/**
 * Thread for GlideThreadFactory's other mode: a named thread at the lowest priority.
 */
public final class NamedThread extends Thread {
    public NamedThread(Runnable runnable) {
        super(runnable, "glide-disk-lru-cache-thread");
        setPriority(Thread.MIN_PRIORITY);
    }
}
