/*
 * Holds a lock, a pending list, a running flag and an executor; the constructor creates only the
 * lock and an empty list, leaving running false and executor null.
 */
package app.core;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class TaskQueue
{
    public final Object lock;
    public final ArrayList pending;
    public boolean running;
    public Executor executor;

    public TaskQueue(final androidx.activity.aa component, final ActivityRef activityRef) {
        this.lock = new Object();
        this.pending = new ArrayList();
    }
}
