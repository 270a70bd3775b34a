/*
 * Picks a thread style by mode. Mode 0 wraps each task in a ThreadPriorityRunnable in mode 0 and
 * names the thread glide-active-resources; every other mode returns a NamedThread.
 */
package app.core;

import java.util.concurrent.ThreadFactory;

public final class GlideThreadFactory implements ThreadFactory {
    public final int mode;

    public GlideThreadFactory(int i) {
        this.mode = i;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (mode) {
            case 0:
                return new Thread(new ThreadPriorityRunnable(runnable, 0), "glide-active-resources");
            default:
                return new NamedThread(runnable);
        }
    }
}
