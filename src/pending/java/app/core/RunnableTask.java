/*
 * Wraps a Runnable as a TaskBase. run executes it, records any Throwable through setException and
 * then rethrows it, so the failure reaches both the task's result and the calling thread.
 */
package app.core;

public final class RunnableTask extends TaskBase implements Runnable {
    public final Runnable task;

    public RunnableTask(Runnable runnable) {
        // getClass() throws NullPointerException for a null runnable, so a null task fails at
        // construction rather than when it runs.
        runnable.getClass();
        this.task = runnable;
    }

    @Override
    public final String pendingToString() {
        return "task=[" + task + "]";
    }

    @Override
    public final void run() {
        try {
            task.run();
        } catch (Throwable th) {
            setException(th);
            throw th;
        }
    }
}
