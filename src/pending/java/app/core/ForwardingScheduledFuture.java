/*
 * Combines a future with a ScheduledFuture so the pair can be used wherever a ScheduledFuture is
 * expected. Results, completion state, listeners and cancellation go through the wrapped future,
 * while delay and ordering come from the scheduled task.
 */
package app.core;

import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ForwardingScheduledFuture extends ForwardingObject implements ScheduledFuture, ViewHolderHost, Future {

    /**
     * Typed as ViewHolderHost but set from the InfoPanel passed to the constructor. delegate
     * returns it.
     */
    public final ViewHolderHost future;

    public final ScheduledFuture scheduled;

    public ForwardingScheduledFuture(InfoPanel infoPanel, ScheduledFuture scheduledFuture) {
        this.future = infoPanel;
        this.scheduled = scheduledFuture;
    }

    @Override
    public final Object delegate() {
        return this.future;
    }

    public final boolean cancelFuture(boolean z) {
        return this.future.cancel(z);
    }

    @Override
    public final void addListener(Runnable runnable, Executor executor) {
        this.future.addListener(runnable, executor);
    }

    @Override
    public final boolean cancel(boolean z) {
        // The scheduled task gets the same interrupt flag, and its own return value is ignored.
        // The caller sees only the wrapped future's result.
        boolean cancelled = cancelFuture(z);
        // Only cancel the scheduled task once the wrapped future was cancelled
        if (cancelled) {
            this.scheduled.cancel(z);
        }
        return cancelled;
    }

    /**
     * Ordering among Delayed items uses the scheduled task's delay, not the wrapped future's
     * state.
     */
    @Override
    public final int compareTo(Object other) {
        Delayed delayed = (Delayed) other;
        return this.scheduled.compareTo(delayed);
    }

    @Override
    public final long getDelay(TimeUnit timeUnit) {
        return this.scheduled.getDelay(timeUnit);
    }

    @Override
    public final Object get() throws ExecutionException, InterruptedException {
        return this.future.get();
    }

    @Override
    public final boolean isCancelled() {
        return this.future.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.future.isDone();
    }

    @Override
    public final Object get(long j, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.future.get(j, timeUnit);
    }
}
