/*
 * Creates each thread as a PriorityThread from namePrefix and priority as they are at that call.
 */
package app.core;

import java.util.concurrent.ThreadFactory;

public final class NamedThreadFactory2 implements ThreadFactory {
    public String namePrefix;
    public int priority;

    @Override
    public final Thread newThread(Runnable r) {
        return new PriorityThread(r, this.namePrefix, this.priority);
    }
}
