/*
 * A Runnable whose action is chosen by taskId. Cases 1 and 2 end the process, case 4 raises the
 * running thread's priority, and case 5 returns it to normal.
 */
package app.core;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;
import com.renmerix.mooda.tv.activities.MainActivity;

import java.util.concurrent.atomic.AtomicInteger;

public final class TaskRunnable4 implements Runnable {
    public final int taskId;

    /**
     * The first argument is ignored; only the id is kept.
     */
    public TaskRunnable4(Object obj, int i) {
        this.taskId = i;
    }

    private void noop() {
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                // AlarmManagerSchedulerBroadcastReceiver's upload callback, which does nothing.
                return;
            case 1:
                // System.exit ends the process, so the return after it is never reached.
                System.exit(0);
                return;
            case 2:
                System.exit(0);
                return;
            case 3:
                AtomicInteger atomicInteger = MainActivity.instanceCounter;
                return;
            case 4:
                // Java priority 10 is Thread.MAX_PRIORITY, and Android thread priority -4 sets the
                // calling thread's nice value above default.
                Thread.currentThread().setPriority(10);
                android.os.Process.setThreadPriority(-4);
                return;
            case 5:
                // Restores Thread.NORM_PRIORITY and Android's THREAD_PRIORITY_DEFAULT of 0.
                Thread.currentThread().setPriority(5);
                android.os.Process.setThreadPriority(0);
                return;
            default:
                return;
        }
    }

    public TaskRunnable4(int i) {
        this.taskId = i;
    }
}
