package app.core;

import com.bumptech.glide.load.engine.executor.GlideExecutor;

import java.util.concurrent.ThreadFactory;

/**
 * Threads for image work: each runs its task through PooledTask kind 7, which can forbid network
 * access on the thread and hands anything the task throws to errorHandler.
 */
public final class StrictThreadFactory implements ThreadFactory {
    public final boolean preventNetwork;
    public final GlideExecutor.UncaughtThrowableStrategy errorHandler;

    public StrictThreadFactory(boolean preventNetwork, GlideExecutor.UncaughtThrowableStrategy errorHandler) {
        this.preventNetwork = preventNetwork;
        this.errorHandler = errorHandler;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(new PooledTask(7, runnable, this));
    }
}
