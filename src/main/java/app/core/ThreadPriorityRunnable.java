/*
 * Wraps a delegate task and chooses, on each run, how to execute it from the fixed mode.
 */
package app.core;

import android.util.Log;
import android.os.Process;

// Mode 0 lowers the thread priority before running; other modes log failures instead of throwing.
public final class ThreadPriorityRunnable implements Runnable {
    public final int mode;
    public final Runnable delegate;

    public ThreadPriorityRunnable(Runnable r, int mode) {
        this.mode = mode;
        this.delegate = r;
    }

    @Override
    public final void run() {
        int n = this.mode;
        Runnable runnable = this.delegate;
        switch (n) {
            case 0:
                // Priority 10 is Process.THREAD_PRIORITY_BACKGROUND. It stays on the thread after
                // the task returns, and in this mode exceptions from the delegate propagate
                // unlogged.
                Process.setThreadPriority(10);
                runnable.run();
                return;
            default:
                try {
                    runnable.run();
                } catch (Exception e) {
                    // Only Exception is caught, so Errors still escape. The failed task is logged,
                    // not retried.
                    Log.e("Executor", "Background execution failure.", e);
                }
                return;
        }
    }
}
