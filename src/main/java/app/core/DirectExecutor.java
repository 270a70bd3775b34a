/*
 * Executor whose mode chooses how a task runs. Modes 0, 1, 2 and any unknown value run the task at
 * once on the caller's thread. Mode 3 posts it to the main looper. The three shared instances use
 * modes 0 to 2, so they all run tasks inline.
 */
package app.core;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
    public final int mode;

    public static final DirectExecutor DIRECT = new DirectExecutor(0);
    public static final DirectExecutor INLINE = new DirectExecutor(1);
    public static final DirectExecutor IMMEDIATE = new DirectExecutor(2);

    public DirectExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (mode) {
            case 0:
                runnable.run();
                return;
            case 1:
                runnable.run();
                return;
            case 2:
                runnable.run();
                return;
            case 3:
                // A new main-thread Handler is made on each call, and the task runs later, after
                // execute has returned.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(runnable);
                return;
            default:
                runnable.run();
                return;
        }
    }
}
