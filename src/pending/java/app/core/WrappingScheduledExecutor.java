/*
 * Wraps a ScheduledExecutorService so that each task passed to its four schedule methods is first
 * put in a CallableWrapper or RunnableTask. The returned ForwardingScheduledFuture pairs that
 * wrapper with the delegate's own future. The superclass gets the same service.
 */
package app.core;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class WrappingScheduledExecutor extends ForwardingExecutorService implements ScheduledExecutorService {
    public final ScheduledExecutorService delegate;

    public WrappingScheduledExecutor(ScheduledExecutorService scheduledExecutorService) {
        super(scheduledExecutorService);
        this.delegate = scheduledExecutorService;
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit timeUnit) {
        // Executors.callable turns the Runnable into a Callable returning null, so one-shot
        // runnables and callables share the CallableWrapper path.
        CallableWrapper callableWrapper = new CallableWrapper(Executors.callable(runnable, null));
        return new ForwardingScheduledFuture(callableWrapper, this.delegate.schedule(callableWrapper, delay, timeUnit));
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        // Periodic scheduling takes only a Runnable, so repeating commands use RunnableTask
        // instead of CallableWrapper.
        RunnableTask task = new RunnableTask(command);
        ScheduledFuture<?> future = delegate.scheduleAtFixedRate(task, initialDelay, period, unit);
        return new ForwardingScheduledFuture(task, future);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit timeUnit) {
        CallableWrapper callableWrapper = new CallableWrapper(callable);
        return new ForwardingScheduledFuture(callableWrapper, this.delegate.schedule(callableWrapper, delay, timeUnit));
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        RunnableTask task = new RunnableTask(command);
        ScheduledFuture<?> future = delegate.scheduleWithFixedDelay(task, initialDelay, delay, unit);
        return new ForwardingScheduledFuture(task, future);
    }
}
