package app.core;

import android.os.Process;

/**
 * A named thread that sets its own process priority when it starts running.
 */
public final class PriorityThread extends Thread {
    public final int threadPriority;

    public PriorityThread(Runnable target, String name, int threadPriority) {
        super(target, name);
        this.threadPriority = threadPriority;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(this.threadPriority);
        super.run();
    }
}
