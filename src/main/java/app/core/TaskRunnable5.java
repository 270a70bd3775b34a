/*
 * Runnable that runs doWork and passes any thrown Exception to an optional TaskCompletionSource as
 * a failure.
 */
package app.core;

import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class TaskRunnable5 implements Runnable {
    private final TaskCompletionSource taskSource;

    /**
     * Without a source, exceptions from doWork are caught and then dropped.
     */
    public TaskRunnable5() {
        this.taskSource = null;
    }

    public TaskRunnable5(TaskCompletionSource taskCompletionSource) {
        this.taskSource = taskCompletionSource;
    }

    public abstract void doWork();

    public void failTask(Exception exc) {
        TaskCompletionSource taskCompletionSource = this.taskSource;
        if (taskCompletionSource != null) {
            // trySetException leaves an already completed task unchanged instead of throwing.
            taskCompletionSource.trySetException(exc);
        }
    }

    public final TaskCompletionSource getTaskSource() {
        return this.taskSource;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            doWork();
        } catch (Exception e) {
            failTask(e);
        }
    }
}
